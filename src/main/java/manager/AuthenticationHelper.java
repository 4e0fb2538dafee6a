package manager;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.Instant;

/**
 * Client assertions (JWTs) that the IoT server's token endpoint takes: issuer and subject name
 * the device, and each expires after ASSERTION_LIFETIME_SECONDS.
 */
public class AuthenticationHelper {
	private static final long ASSERTION_LIFETIME_SECONDS = 15 * 60;

	/**
	 * Signed HS256 with the shared secret that the device was registered with.
	 */
	public static String getClientAssertionForActivation(String sharedSecret, String activationId) {
		return createAssertion(activationId, Algorithm.HMAC256(sharedSecret.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Signed RS256 with the device's private key, whose public key the activation sent.
	 */
	public static String getClientAssertionForMessaging(InputStream privateKey, String deviceId) {
		return createAssertion(deviceId, Algorithm.RSA256(null, readPrivateKey(privateKey)));
	}

	private static String createAssertion(String deviceId, Algorithm algorithm) {
		Instant now = Instant.now();
		return JWT.create()
				.withIssuer(deviceId)
				.withSubject(deviceId)
				.withIssuedAt(now)
				.withExpiresAt(now.plusSeconds(ASSERTION_LIFETIME_SECONDS))
				.sign(algorithm);
	}

	/**
	 * Reads an RSA private key in PKCS#8 (DER) from the stream and closes it.
	 */
	static RSAPrivateKey readPrivateKey(InputStream privateKey) {
		try (InputStream in = privateKey) {
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(in.readAllBytes());
			return (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(spec);
		} catch (IOException | GeneralSecurityException e) {
			throw new IllegalStateException("Can't read the device's private key", e);
		}
	}
}
