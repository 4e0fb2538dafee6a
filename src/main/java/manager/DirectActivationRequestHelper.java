package manager;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the body of a direct activation. The device proves the shared secret by secretHash, an
 * HMAC-SHA256 of the activation id keyed by the secret, and its key pair by signature, a
 * SHA256withRSA signature over "subject\npublicKey\nsecretHash" (the base64 values as sent).
 */
public class DirectActivationRequestHelper {
	// class-path name of the device's RSA 2048 private key (PKCS#8, DER)
	public static final String PRIVATE_KEY_FILE_PATH = "device_private_key.der";

	private final String activationId;
	private final String sharedSecret;

	/**
	 * The activation token is not part of the payload: the request that carries it sends it.
	 */
	public DirectActivationRequestHelper(String activationId, String sharedSecret, String token) {
		this.activationId = activationId;
		this.sharedSecret = sharedSecret;
	}

	public String getDirectActivationPayload(String deviceModel) {
		RSAPrivateCrtKey privateKey = (RSAPrivateCrtKey) AuthenticationHelper.readPrivateKey(
				getClass().getClassLoader().getResourceAsStream(PRIVATE_KEY_FILE_PATH));
		Base64.Encoder base64 = Base64.getEncoder();
		try {
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
					new RSAPublicKeySpec(privateKey.getModulus(), privateKey.getPublicExponent()));
			String publicKeyText = base64.encodeToString(publicKey.getEncoded());

			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(sharedSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			String secretHash = base64.encodeToString(mac.doFinal(activationId.getBytes(StandardCharsets.UTF_8)));

			Signature signer = Signature.getInstance("SHA256withRSA");
			signer.initSign(privateKey);
			signer.update((activationId + "\n" + publicKeyText + "\n" + secretHash).getBytes(StandardCharsets.UTF_8));

			JSONObject keyInfo = new JSONObject()
					.put("algorithm", "RSA")
					.put("format", "X.509")
					.put("publicKey", publicKeyText)
					.put("secretHashAlgorithm", "HmacSHA256")
					.put("secretHash", secretHash);
			return new JSONObject()
					.put("subject", activationId)
					.put("subjectPublicKeyInfo", keyInfo)
					.put("signatureAlgorithm", "SHA256withRSA")
					.put("signature", base64.encodeToString(signer.sign()))
					.put("deviceModels", new JSONArray().put(deviceModel))
					.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Can't build the activation of " + activationId, e);
		}
	}
}
