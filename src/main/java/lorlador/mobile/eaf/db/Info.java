package lorlador.mobile.eaf.db;

abstract public class Info {

    /**
     * get info in json format.
     * @return string
     */
    abstract public String toJSONString() ;

    /**
     * get info in xml format.
     * @return string
     */
    abstract public String toXMLString() ;

    /**
     * set class fields properties by json string.
     * @param jsonStr
     */
    abstract protected void toObject(String jsonStr)  ;

    /**
     * set class fields properties by xml string.
     * @param xmlStr
     */
    abstract protected void toObjectByXml(String xmlStr)  ;

    /**
     * constructor method
     */
    public Info() {
    }

    /**
     * constructor method
     * @param json json format string
     */
    public Info(String json) {
        // This runs before subclass field initializers, so any field with an initializer is reset
        // after toObject or toObjectByXml fills it.
        toObject(json) ;
    }

    /**
     *
     * @param serializedStr
     * @param forXml serialize string use as xml or json format
     */
    public Info(String serializedStr , boolean forXml) {
        if(!forXml)
            toObject(serializedStr) ;
        else
            toObjectByXml(serializedStr) ;
    }

}
