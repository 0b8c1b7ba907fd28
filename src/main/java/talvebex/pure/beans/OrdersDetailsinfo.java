/*
 * Each setter stores the string it is given with no check or conversion, and the matching getter
 * returns it unchanged.
 */
package talvebex.pure.beans;

/**
 * Holder for one order line item. All four fields are strings, as shown on screen, and they stay
 * null until set.
 */
public class OrdersDetailsinfo {
    /**
     * Package-private, so other classes in talvebex.pure.beans can read these directly, bypassing
     * the getters.
     */
    String BRAND, QUANTITY, UNIT, PRICE;

    public void setBRAND(String BRAND) {
        this.BRAND = BRAND;
    }
    public void setQUANTITY(String QUANTITY) {
        this.QUANTITY = QUANTITY;
    }
    public void setUNIT(String UNIT) {
        this.UNIT = UNIT;
    }
    public void setPRICE(String PRICE) {
        this.PRICE = PRICE;
    }

    public String getBRAND() {
        return BRAND;
    }
    public String getQUANTITY() {
        return QUANTITY;
    }
    public String getUNIT() {
        return UNIT;
    }
    public String getPRICE() {
        return PRICE;
    }

}
