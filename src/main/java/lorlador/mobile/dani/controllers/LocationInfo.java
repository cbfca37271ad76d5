/*
 * Holds one location record: its own id, a parent id, a type code, a title and a state value,
 * filled through the full constructor or the setters. It extends Info but gives no real JSON or
 * XML handling: both parse methods leave the fields unchanged and both serializers return null.
 */
package lorlador.mobile.dani.controllers;

import lorlador.mobile.eaf.db.Info;

public class LocationInfo extends Info {

    private int Location_ID;
    private int Location_Parent_ID;
    private int Location_Type;
    private String Location_Title;
    private int state;

    public LocationInfo() {
    }

    /**
     * Copies all five values as given, with no range or null checks, so a null title stays null.
     */
    public LocationInfo(int location_ID, int location_Parent_ID, int location_Type, String location_Title, int state) {
        Location_ID = location_ID;
        Location_Parent_ID = location_Parent_ID;
        Location_Type = location_Type;
        Location_Title = location_Title;
        this.state = state;
    }

    public int getLocation_ID() {
        return Location_ID;
    }

    public void setLocation_ID(int location_ID) {
        Location_ID = location_ID;
    }

    public int getLocation_Parent_ID() {
        return Location_Parent_ID;
    }

    public void setLocation_Parent_ID(int location_Parent_ID) {
        Location_Parent_ID = location_Parent_ID;
    }

    public int getLocation_Type() {
        return Location_Type;
    }

    public void setLocation_Type(int location_Type) {
        Location_Type = location_Type;
    }

    public String getLocation_Title() {
        return Location_Title;
    }

    public void setLocation_Title(String location_Title) {
        Location_Title = location_Title;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Leaves every field as it was, whatever text is passed in.
     */
    @Override
    protected void toObject(String jsonString) {

    }

    /**
     * Returns null instead of text, so callers that serialize this record get no payload.
     */
    @Override
    public String toJSONString() {
        return null;
    }

    @Override
    protected void toObjectByXml(String xmlString) {

    }

    @Override
    public String toXMLString() {
        return null;
    }
}
