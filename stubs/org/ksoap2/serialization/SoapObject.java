// Stand-in for ksoap2 (org.ksoap2.serialization.SoapObject), written from the app's callers: a named object in a namespace with ordered properties.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An object of a SOAP request: a name in a namespace and its properties in the order added.
 * A property's value may itself be a SoapObject (written as a nested element).
 */
public class SoapObject {

    private final String namespace;
    private final String name;
    final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    /** Adds the property as given; its value's type is not declared, so it is written with the value. */
    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    /** Adds a property whose declared type is its value's own type. */
    public SoapObject addProperty(String name, Object value) {
        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.name = name;
        propertyInfo.value = value;
        propertyInfo.type = value == null ? null : value.getClass();
        properties.add(propertyInfo);
        return this;
    }
}
