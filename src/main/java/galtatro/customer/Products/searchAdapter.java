/*
 * Declares an empty class with no fields or methods.
 */
package galtatro.customer.Products;

public class searchAdapter {

}
