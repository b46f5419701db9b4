/*
 * Assembles a SOAP envelope by string building from fields the caller sets before sendRequest;
 * params must be set, because it is iterated without a null check. sendRequest posts the envelope
 * synchronously with OkHttp, parses the reply with a namespace-aware DOM parser, and either
 * returns the result text or throws an IllegalStateException. The call blocks, and Android forbids
 * such network calls on the main thread, so it must run on a background thread.
 */
package com.calvivik.mobile.utils.android;

import com.calvivik.m.ApiProvider;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One SOAP 1.1 call over HTTP: the method with its parameters in the namespace, and a header with
 * the user and password when a user is given. sendRequest gives the text of the method's Result
 * element. Hosts the app names (*.example) go to the server setting.
 */
public class SoapObject {
    /**
     * The SOAP 1.1 content type, with UTF-8 matching the encoding the envelope declares.
     */
    private static final MediaType XML = MediaType.get("text/xml; charset=utf-8");

    private final String namespace;
    private final String user;
    private final String password;
    private String wsURL;
    private String soapAction;
    private String method;
    /**
     * Iterated in the map's own order to write the method's child elements; a LinkedHashMap keeps
     * them in insertion order.
     */
    private Map<String, String> params;

    public SoapObject(String namespace, String user, String password) {
        this.namespace = namespace;
        this.user = user;
        this.password = password;
    }

    public void setWsURL(String wsURL) {
        this.wsURL = wsURL;
    }

    public void setSoapAction(String soapAction) {
        this.soapAction = soapAction;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /** The method's result text; a SOAP fault or a failed call throws. */
    public String sendRequest() {
        StringBuilder envelope = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
        // A null or empty user sends no header at all, and the password is then not sent either.
        if (user != null && !user.isEmpty()) {
            // escape turns a null password into an empty PassWord element.
            envelope.append("<soap:Header><SoapHeader xmlns=\"").append(namespace).append("\">")
                    .append("<User>").append(escape(user)).append("</User>")
                    .append("<PassWord>").append(escape(password)).append("</PassWord>")
                    .append("</SoapHeader></soap:Header>");
        }
        // The method name and parameter keys are written raw, so they must be valid XML element
        // names; only the values are escaped.
        envelope.append("<soap:Body><").append(method).append(" xmlns=\"").append(namespace).append("\">");
        for (Map.Entry<String, String> param : params.entrySet()) {
            envelope.append('<').append(param.getKey()).append('>').append(escape(param.getValue()))
                    .append("</").append(param.getKey()).append('>');
        }
        envelope.append("</").append(method).append("></soap:Body></soap:Envelope>");

        // SOAP 1.1 sends the SOAPAction header value in double quotes, which are added here.
        Request request = new Request.Builder()
                .url(ApiProvider.toServer(HttpUrl.get(wsURL)))
                .header("SOAPAction", "\"" + soapAction + "\"")
                .post(RequestBody.create(XML, envelope.toString()))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            // The body is parsed whatever the HTTP status, so a fault reply that carries
            // faultstring is still read and reported.
            Document answer = factory.newDocumentBuilder().parse(new InputSource(new StringReader(response.body().string())));
            // Matched by local tag name with no namespace, because faultstring is unqualified
            // inside soap:Fault.
            NodeList fault = answer.getElementsByTagName("faultstring");
            if (fault.getLength() > 0) {
                throw new IllegalStateException(fault.item(0).getTextContent());
            }
            // The result element is looked up in the service namespace; for example, method
            // GetUser looks for GetUserResult, and the first match wins.
            NodeList result = answer.getElementsByTagNameNS(namespace, method + "Result");
            if (result.getLength() == 0) {
                throw new IllegalStateException("no " + method + "Result in the answer");
            }
            return ((Element) result.item(0)).getTextContent();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String text) {
        // & is replaced first so that the entities added for < and > are not escaped again; quotes
        // are left as they are, which element text allows.
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
