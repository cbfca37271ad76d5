package lorlador.mobile.eaf.utility.webservice;

import android.content.Context;

/**
 * The eaf name of the erunapi DownloadFileFromURL.
 */
public class DownloadFileFromURL extends lorlador.mobile.erunapi.webservice.DownloadFileFromURL {

    public DownloadFileFromURL(Context context, String outPutFileName) {
        super(context, outPutFileName);
    }
}
