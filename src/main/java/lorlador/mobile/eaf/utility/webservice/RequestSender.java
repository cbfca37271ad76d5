package lorlador.mobile.eaf.utility.webservice;

/**
 * The eaf name of the erunapi RequestSender (and of its ResponseReceiver).
 */
public class RequestSender extends lorlador.mobile.erunapi.webservice.RequestSender {

    public RequestSender(String url, String param, ResponseReceiver receiver, String cookieData) {
        super(url, param, receiver, cookieData);
    }
}
