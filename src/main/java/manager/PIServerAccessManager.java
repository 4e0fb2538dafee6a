/*
 * Reads asset framework data over REST on top of RESTClient: element templates, template searches,
 * elements, their attributes, attribute values, recorded values and points. Each method issues a
 * GET through the inherited sendGetRequest and then deserializes the body left in the inherited
 * response with getResponseObject, so the two calls run in that order with no other request
 * between them. Some methods build the URL from serverURL, while the URL-taking ones use the given
 * URL as is. Only getAFTemplateByPath and getRecordedAttributeValues look at the status code.
 */
package manager;

import exception.TemplateNotExistException;

import java.util.List;

import models.af.AFAsset;
import models.af.AFAssetsCollection;
import models.af.AFAttribute;
import models.af.AFAttributeCollection;
import models.af.AFAttributeValue;
import models.af.AFAttributeValueCollection;
import models.af.AFTemplate;
import models.af.PIPoint;

import utils.Utils;

public class PIServerAccessManager extends RESTClient {
    /**
     * The template path is URL-encoded and appended after path=.
     */
    public static final String URL_GET_TEMPLATE_BY_PATH = "/piwebapi/elementtemplates?path=";


    public PIServerAccessManager(String serverURL, String user, String password) {
        super(serverURL, user, password);
    }


    public AFTemplate getAFTemplateByPath(String afTemplatePath) throws TemplateNotExistException {
        // A null path returns null without sending any request.
        if (afTemplatePath == null) return null;

        String requestURL = serverURL + URL_GET_TEMPLATE_BY_PATH + Utils.encodeURL(afTemplatePath);

        int status = sendGetRequest(requestURL);
        // Only 404 becomes TemplateNotExistException; any other status goes on to deserialization.
        if (status == 404)
            throw new TemplateNotExistException("Template with path " + afTemplatePath + " not found");
        AFTemplate afTemplate = getResponseObject(AFTemplate.class);
        logger.info("WebId: " + afTemplate.getWebId());
        return afTemplate;
    }

    public List<AFAsset> getAFAssetsByTemplateName(String afTemplateName) {
        // Each space in the template name gets a backslash before it, then the whole query term is
        // URL-encoded; for example "Pump Station" becomes afelementtemplate:Pump\ Station before
        // encoding.
        String requestURL = serverURL + "/piwebapi/search/query?q=" +
                Utils.encodeURL("afelementtemplate:" + afTemplateName.replace(" ", "\\ "));
        logger.info("Search template query: " + requestURL);
        sendGetRequest(requestURL);

        AFAssetsCollection result = getResponseObject(AFAssetsCollection.class);
        return result.getAfAssets();
    }

    public AFAsset getAFAssetByWebId(String webId) {

        String requestURL = serverURL + "/piwebapi/elements/" + webId;
        sendGetRequest(requestURL);

        return getResponseObject(AFAsset.class);
    }

    /**
     * The url is requested as given, without serverURL in front of it.
     */
    public List<AFAsset> getAFAssetsByURL(String url) {
        sendGetRequest(url);

        AFAssetsCollection result = getResponseObject(AFAssetsCollection.class);
        return result.getAfAssets();
    }

    public List<AFAttribute> getAFTemplateAttributes(AFTemplate afTemplate) {

        // The request goes to the attribute link carried by the template object.
        String requestURL = afTemplate.getTemplateAttributeLink();
        sendGetRequest(requestURL);

        AFAttributeCollection afTemplateAttributes = getResponseObject(AFAttributeCollection.class);

        return afTemplateAttributes.getAFAttributeList();
    }
    public List<AFAttribute> getAFAssetAttributes(String assetWebId) {

        String requestURL = serverURL + "/piwebapi/elements/" + assetWebId + "/attributes";

        sendGetRequest(requestURL);
        AFAttributeCollection afAssetAttributes = getResponseObject(AFAttributeCollection.class);

        return afAssetAttributes.getAFAttributeList();
    }

    public AFAttributeValue getAFAttributeValue(String url) {
        sendGetRequest(url);

        return getResponseObject(AFAttributeValue.class);
    }

    public List<AFAttributeValue>getRecordedAttributeValues(String url){
        int status = sendGetRequest(url);

        // Any status other than 200 returns null rather than an empty list, so callers must check
        // for null.
        if (status != 200) return null;

        return getResponseObject(AFAttributeValueCollection.class).getValues();
    }

    public PIPoint getPIPoint(String url) {
        sendGetRequest(url);

        return getResponseObject(PIPoint.class);
    }

    public AFTemplate getAFTemplateByUrl(String url) {
        // A null url returns null without sending any request.
        if (url == null)
            return null;
        sendGetRequest(url);
        return getResponseObject(AFTemplate.class);
    }
}
