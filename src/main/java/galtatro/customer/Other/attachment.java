/*
 * Plain holder of an id, a name and an image string. attachmentAdapter reads it, showing name as
 * the message text and loading image with Glide.
 */
package galtatro.customer.Other;

/**
 * An attachment of an order: its message and image.
 */
public class attachment {
    private String id;
    private String name;
    private String image;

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

    public String getimage() {
        return image;
    }

    public void setimage(String image) {
        this.image = image;
    }
}
