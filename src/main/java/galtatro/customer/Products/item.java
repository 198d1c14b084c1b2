/*
 * Holds one catalogue item's fields, mostly as strings, for itemAdapter to render as a row. Values
 * come in through the long constructor or the setters and go out through matching getters, with no
 * checks or conversions. stock is the only int field. The no-argument constructor leaves every
 * string field null and stock at 0.
 */
package galtatro.customer.Products;

public class item {
    private String id;
    private String name;
    private String brand;
    private String price;
    private String mrp;
    /**
     * discription and speification have no constructor parameter, so they stay null until
     * setdiscription or setspeification is called; itemAdapter shows both.
     */
    private String discription;
    private String speification;
    private String Discount;
    private String type;
    private String image;
    private String image2;
    private String image3;
    private String code;
    /**
     * itemAdapter shows this as the row's action label and colours it by whether it reads exactly
     * Remove.
     */
    private String button;
    /**
     * itemAdapter calls matches on this value directly to decide whether to hide the offer views,
     * so a row needs a non-null value here.
     */
    private String offer_detail;
    private String qty;
    private String gst;
    /**
     * itemAdapter treats any value below 1 as out of stock.
     */
    private int stock;
    private String stock_detail;
    private String pro;

    public item() {
    }

    /**
     * Arguments follow this parameter order, not the field order: type comes before discount, and
     * stock is the sixteenth argument, an int between the gst and stock_detail strings.
     */
    public item( String id, String name, String brand, String price, String mrp,  String type,String  discount , String image, String image2, String image3,String  code , String button, String offer_detail, String qty, String gst,int stock, String stock_detail, String pro) {
        this.id = id;
        this.name = name;
        this.brand = brand;
        this.price = price;
        this.mrp = mrp;
        // The field is Discount with a capital D, so it differs from the parameter name and needs
        // no this.
        Discount = discount;
        this.type = type;
        this.image = image;
        this.image2 = image2;
        this.image3 = image3;
        this.code = code;
        this.button = button;
        this.offer_detail = offer_detail;
        this.qty = qty;
        this.gst = gst;
        this.stock = stock;
        this.stock_detail = stock_detail;
        this.pro = pro;
    }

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

    public String getbrand() {
        return brand;
    }

    public void setbrand(String brand) {
        this.brand = brand;
    }

    public String getprice() {
        return price;
    }

    public void setprice(String price) {
        this.price = price;
    }

    public String getmrp() {
        return mrp;
    }

    public void setmrp(String mrp) {
        this.mrp = mrp;
    }

    public String getdiscription() {
        return discription;
    }

    public void setdiscription(String discription) {
        this.discription = discription;
    }

    public String getspeification() {
        return speification;
    }

    public void setspeification(String speification) {
        this.speification = speification;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        this.Discount = discount;
    }

    public String gettype() {
        return type;
    }

    public void settype(String type) {
        this.type = type;
    }

    public String getimage() {
        return image;
    }

    public void setimage(String image) {
        this.image = image;
    }

    public String getimage2() {
        return image2;
    }

    public void setimage2(String image2) {
        this.image2 = image2;
    }

    public String getimage3() {
        return image3;
    }

    public void setimage3(String image3) {
        this.image3 = image3;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getbutton() {
        return button;
    }

    public void setbutton(String button) {
        this.button = button;
    }

    public String getOffer_detail() {
        return offer_detail;
    }

    public void setOffer_detail(String offer_detail) {
        this.offer_detail = offer_detail;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getgst() {
        return gst;
    }

    public void setgst(String gst) {
        this.gst = gst;
    }

    public int getstock()
    {
        return stock;
    }
    public void setstock(int stock){
        this.stock = stock;
    }

    public String getstock_detail() {
        return stock_detail;
    }

    public void setstock_detail(String stock_detail) {
        this.stock_detail = stock_detail;
    }

    public String getpro() {
        return pro;
    }

    public void setpro(String pro) {
        this.pro= pro;
    }
}
