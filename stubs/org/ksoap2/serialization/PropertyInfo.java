// Stand-in for ksoap2 (org.ksoap2.serialization.PropertyInfo), written from the app's callers: a named value of a SoapObject.
package org.ksoap2.serialization;

/** A named property value; a SoapObject writes its properties as child elements, in the order added. */
public class PropertyInfo {

    String name;
    Object value;
    /** The declared type of the value; null when none was declared (the value's type is then written). */
    Class<?> type;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
