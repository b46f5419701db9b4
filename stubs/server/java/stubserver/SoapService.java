/*
 * Part of the backend stand-in (see StubServer): the UAC web service, an ASMX SOAP 1.1 responder.
 * GetUserKey answers a key made for the account it is given (the same key while the server runs)
 * and a SOAP fault to an unknown account or a wrong password. Accounts: "uacAccounts" in
 * stubs/server/data/product-data.json.
 */
package stubserver;

import com.google.gson.JsonElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

class SoapService {
    static final String NAMESPACE = "http://uac.gamma.example/";
    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> keys = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    SoapService(StubServer server) throws IOException {
        for (JsonElement account : ProductDataService.data().getAsJsonArray("uacAccounts")) {
            passwords.put(account.getAsJsonObject().get("user").getAsString(), account.getAsJsonObject().get("password").getAsString());
        }
        server.route("POST", "/UACService.asmx", this::call);
    }

    /** The key the account was given, or null. */
    synchronized String key(String user) {
        return keys.get(user);
    }

    private synchronized Object call(Request request) {
        Element method;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document envelope = factory.newDocumentBuilder().parse(new InputSource(new StringReader(request.body)));
            Node body = envelope.getElementsByTagNameNS(SOAP, "Body").item(0);
            method = firstElement(body);
        } catch (Exception e) {
            throw fault("请求无效");
        }
        if (method == null || !NAMESPACE.equals(method.getNamespaceURI()) || !"GetUserKey".equals(method.getLocalName())) {
            throw fault("没有这个方法");
        }
        String user = param(method, "user");
        String password = param(method, "password");
        if (user == null || !passwords.containsKey(user) || !passwords.get(user).equals(password)) {
            throw fault("账号或密码无效");
        }
        String key = keys.computeIfAbsent(user, u -> String.format("%032x", new BigInteger(128, random)));
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body>"
                + "<GetUserKeyResponse xmlns=\"" + NAMESPACE + "\"><GetUserKeyResult>" + key
                + "</GetUserKeyResult></GetUserKeyResponse></soap:Body></soap:Envelope>";
    }

    private static Element firstElement(Node parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        return null;
    }

    private static String param(Element method, String name) {
        NodeList values = method.getElementsByTagNameNS(NAMESPACE, name);
        return values.getLength() == 0 ? null : values.item(0).getTextContent();
    }

    private static Request.Failure fault(String message) {
        return new Request.Failure(500, "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP
                + "\"><soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + message
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
    }
}
