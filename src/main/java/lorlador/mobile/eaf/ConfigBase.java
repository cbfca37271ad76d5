package lorlador.mobile.eaf;

public class ConfigBase {

    /**
     * set true for debug application.
     */
    public static boolean isDebug   ;

    /**
     * set false for hide log on LogCat
     */
    public static boolean ShowLogs  = true ;

    public static boolean UseProxy  = false ;


    // <editor-fold defaultstate="collapsed" desc="FONT">

    /**
     * set path font for use question style.
     */
    public static String FontFaceForm  = "fonts/mj_tunisia.ttf"  ;

    /**
     * set path font for use title style.
     */
    public static String FontFaceTitle = "fonts/mj_tunisia_bd.ttf"  ;

    // </editor-fold>


    // <editor-fold defaultstate="collapsed" desc="Screen">

    // screen
    public static int XML_auth_lock_screen          ;
    public static int XML_auth_lock_screen_parental ;
    public static Class<?> auth_lock_screen_class   ;

    /**
     * Every path helper below builds on this root, so changing it moves all avatar, menu image and
     * profile paths.
     */
    public static final String DefaultFilePath = "/";

    /**
     * Example: PID 7 gives "/Profile/7/". The post and gallery paths add "Post/" or "Gallery/" to
     * this.
     */
    public static String DefaultProfileFilePath(int PID) {
        return DefaultProfileRootFilePath() + PID + "/" ;
    }

    public static String DefaultProfilePostFilePath(int PID) {
        return DefaultProfileFilePath(PID) + "Post/" ;
    }

    public static String DefaultProfileGalleryFilePath(int PID) {
        return DefaultProfileFilePath(PID) + "Gallery/" ;
    }
    
    public static String DefaultAvatarFilePath() {
        return DefaultFilePath + "Avatar/" ;
    }

    public static String DefaultMenuImagesFilePath() {
        return DefaultFilePath + "menuImages/" ;
    }

    public static String DefaultProfileRootFilePath() {
        return DefaultFilePath + "Profile/" ;
    }
    
    // </editor-fold>
}
