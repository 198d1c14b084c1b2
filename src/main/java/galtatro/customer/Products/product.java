/*
 * Holder of a product group's id, name and type. The home screen fills it from JSON and reads it
 * back when a grid tap opens that group, sending type as the "code" extra.
 */
package galtatro.customer.Products;

/**
 * A product group shown on the home screen.
 */
public class product {
    private String id;
    private String name;
    private String type;

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }

    public String gettype() {
        return type;
    }

    public void settype(String type) {
        this.type = type;
    }
}
