/*
 * Tests the product screens: the groups on the home screen, the product list of a group, and the
 * popup that adds, updates or removes a cart line. groceries signs in and opens group 1, whose
 * three products the tests use. popup taps a row and returns the content of the popup the list
 * holds in its field. Cart changes are checked through the totals line and the row titles, and
 * stock limits through Snackbar texts.
 */
package galtatro.customer.Products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import galtatro.customer.MainActivity;
import galtatro.customer.R;
import galtatro.customer.Screens;
import stubs.Backend;

public class ProductsTest extends Screens {

    /**
     * Opens group 1 with an empty search and "new" set to "no", then waits for its three products.
     */
    private ItemProduct groceries() throws Exception {
        signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemProduct.class)
                .putExtra("pro", "1").putExtra("name", "Groceries").putExtra("code", "GR")
                .putExtra("search", "").putExtra("new", "no");
        ItemProduct list = start(ItemProduct.class, intent);
        waitForRows((GridView) list.findViewById(R.id.gridview), 3);
        return list;
    }

    /** Opens the popup of a product of the list. */
    private View popup(ItemProduct list, int position) {
        // The click sets list.popupWindow, whose content view holds the popup's buttons and
        // quantity field.
        click((GridView) list.findViewById(R.id.gridview), position);
        return list.popupWindow.getContentView();
    }

    @Test
    public void aGroupOpensItsProductsAndNewArrivalsOpensTheNewOnes() throws Exception {
        signedIn();
        MainActivity home = start(MainActivity.class, null);
        GridView groups = home.findViewById(R.id.gridview);
        // The home screen lists two groups, and row 0 is Groceries.
        waitForRows(groups, 2);

        click(groups, 0);
        ItemProduct list = next(home, ItemProduct.class);
        Intent asked = list.getIntent();
        assertEquals("1", asked.getStringExtra("pro"));
        assertEquals("Groceries", asked.getStringExtra("name"));
        assertEquals("GR", asked.getStringExtra("code"));
        assertEquals("", asked.getStringExtra("search"));
        assertEquals("no", asked.getStringExtra("new"));
        GridView products = list.findViewById(R.id.gridview);
        waitForRows(products, 3);
        assertEquals("Basmati Rice 5kg", text(row(products, 0), R.id.grid_text));
        // The totals line reads as item count, then the rupee sign and amount, and shows zero for
        // an empty cart.
        assertEquals("0 Items | \u20b90", text(list, R.id.txtTotals));

        // New arrivals opens the same screen with "new" set to "yes" and no search bar.
        home.findViewById(R.id.btnNew).performClick();
        ItemProduct arrivals = next(home, ItemProduct.class);
        assertEquals("yes", arrivals.getIntent().getStringExtra("new"));
        GridView newOnes = arrivals.findViewById(R.id.gridview);
        waitForRows(newOnes, 2);
        assertEquals("Gel Pen Blue", text(row(newOnes, 1), R.id.grid_text));
        assertEquals(View.GONE, arrivals.findViewById(R.id.searchBars).getVisibility());
    }

    @Test
    public void aNewListGivenToTheGroupsIsCountedAndRead() {
        // Works like the TrackAdapter check: the list given to setGridData is counted and read
        // back as the same objects.
        ProductAdapter adapter = new ProductAdapter(RuntimeEnvironment.getApplication(), R.layout.custom_product_list, new ArrayList<product>());
        ArrayList<product> groups = new ArrayList<>();
        groups.add(new product());
        adapter.setGridData(groups);
        assertEquals(1, adapter.getCount());
        assertSame(groups.get(0), adapter.getItem(0));
    }

    @Test
    public void findListsTheMatchesAndAnEmptyFieldIsRefused() throws Exception {
        ItemProduct list = groceries();
        GridView products = list.findViewById(R.id.gridview);

        // An empty search is refused, and the list keeps its three rows.
        list.findViewById(R.id.btnFind).performClick();
        waitForToast("Enter the Product name or code");
        assertEquals(3, products.getAdapter().getCount());

        ((EditText) list.findViewById(R.id.edSearch)).setText("oil");
        list.findViewById(R.id.btnFind).performClick();
        waitForRows(products, 1);
        assertEquals("Sunflower Oil 1L", text(row(products, 0), R.id.grid_text));
    }

    @Test
    public void moreShowsTheDetailsAndTheImagesOpenInAPager() throws Exception {
        ItemProduct list = groceries();
        View popup = popup(list, 0);
        assertEquals("Basmati Rice 5kg", text(popup, R.id.txtnames));

        // More hides one layout and shows the other, which holds the product's code and supply
        // price.
        popup.findViewById(R.id.txtMore).performClick();
        assertEquals(View.GONE, list.findViewById(R.id.layoutPaymentShow).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.layoutPaymenthide).getVisibility());
        assertEquals("Specifications : Code GR101", text(list, R.id.txtspecifitions));
        assertEquals("Supply Price : 450", text(list, R.id.txtPriceFd));

        // The images open in SingleItem as three extras, and its pager has one page per image.
        list.findViewById(R.id.imgMoreImage).performClick();
        SingleItem images = next(list, SingleItem.class);
        assertEquals("http://shop.example/images/product-1-3.png", images.getIntent().getStringExtra("image3"));
        ViewPager pager = images.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(images.findViewById(R.id.indicator) instanceof CirclePageIndicator);
    }

    @Test
    public void addUpdateAndRemoveChangeTheCartLine() throws Exception {
        ItemProduct list = groceries();
        GridView products = list.findViewById(R.id.gridview);
        View popup = popup(list, 0);
        ((EditText) popup.findViewById(R.id.txtQty)).setText("2");
        popup.findViewById(R.id.btnAdd).performClick();
        waitForToast("Added to cart");
        waitFor(() -> text(list, R.id.txtTotals).equals("1 Items | \u20b9900"));
        waitForRows(products, 3);
        // Once a product is in the cart, its row title reads Remove.
        assertEquals("Remove", text(row(products, 0), R.id.txttitle));

        popup = popup(list, 0);
        // Reopening a product that is in the cart hides Add and shows the cart quantity.
        assertEquals(View.GONE, popup.findViewById(R.id.btnAdd).getVisibility());
        assertEquals("2", text(popup, R.id.txtQty));
        popup.findViewById(R.id.BtnPlus).performClick();
        assertEquals("3", text(popup, R.id.txtQty));
        // Plus takes the quantity from 2 to 3, and updating makes 3 × 450 = 1350.
        popup.findViewById(R.id.btnUpdate).performClick();
        waitForToast("Cart updated");
        waitFor(() -> text(list, R.id.txtTotals).equals("1 Items | \u20b91350"));
        waitForRows(products, 3);

        popup(list, 0).findViewById(R.id.btnRemove).performClick();
        waitForToast("Removed from cart");
        waitFor(() -> text(list, R.id.txtTotals).equals("0 Items | \u20b90"));
    }

    @Test
    public void thePopupKeepsQuantitiesWithinTheStock() throws Exception {
        ItemProduct list = groceries();
        View popup = popup(list, 0);
        ((EditText) popup.findViewById(R.id.txtQty)).setText("21");
        popup.findViewById(R.id.btnAdd).performClick();
        waitForSnackbar(popup, "Sorry stock is not available more then 20");

        popup = popup(list, 0);
        ((EditText) popup.findViewById(R.id.txtQty)).setText("0");
        popup.findViewById(R.id.btnAdd).performClick();
        waitForSnackbar(popup, "Out of Stock");

        popup = popup(list, 0);
        ((EditText) popup.findViewById(R.id.txtQty)).setText("");
        popup.findViewById(R.id.btnAdd).performClick();
        waitForSnackbar(popup, "Enter the quantity");

        popup = popup(list, 0);
        // Remove on a product with no cart line is refused.
        popup.findViewById(R.id.btnRemove).performClick();
        waitForSnackbar(popup, "There is no item to delete");
        // None of the refused attempts put anything in the cart.
        assertTrue(Backend.call("total_show_cart", "user", USER).contains("\"item\":0"));

        // Cleared so that a popup left from the earlier clicks cannot pass the assertNull.
        list.popupWindow = null;
        // Row 2 is out of stock, so the tap only toasts and opens no popup.
        click((GridView) list.findViewById(R.id.gridview), 2);
        waitForToast("Sorry this item is out of stock");
        assertNull(list.popupWindow);
    }

    @Test
    public void thePlusButtonStopsAtTheStock() throws Exception {
        signedIn();
        // Searching "Stapler" in group 2 leaves one product, whose stock is 5.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemProduct.class)
                .putExtra("pro", "2").putExtra("name", "Stationery").putExtra("code", "ST")
                .putExtra("search", "Stapler").putExtra("new", "no");
        ItemProduct list = start(ItemProduct.class, intent);
        waitForRows((GridView) list.findViewById(R.id.gridview), 1);
        View popup = popup(list, 0);
        // Six presses would go past a stock of 5 if plus had no cap.
        for (int i = 0; i < 6; i++) {
            popup.findViewById(R.id.BtnPlus).performClick();
        }
        assertEquals("5", text(popup, R.id.txtQty));
        waitForSnackbar(popup, "Sorry stock is not available more then 5");
    }

    @Test
    public void rowsMarkWhatIsInTheCartWhatIsOutOfStockAndTheOffers() throws Exception {
        // Product 2 is put in the cart before the list loads, so its row is marked Remove.
        Backend.call("insert_cart_item", "user", USER, "pro_id", "2", "qty", "1");
        ItemProduct list = groceries();
        GridView products = list.findViewById(R.id.gridview);
        assertEquals("Add", text(row(products, 0), R.id.txttitle));
        // Only row 0 shows an offer.
        assertEquals(View.VISIBLE, row(products, 0).findViewById(R.id.txtoffers).getVisibility());
        assertEquals("Remove", text(row(products, 1), R.id.txttitle));
        assertEquals(View.GONE, row(products, 1).findViewById(R.id.txtoffers).getVisibility());
        // Row 2 is out of stock, and its specification line still shows its code.
        assertEquals("Out of Stock", text(row(products, 2), R.id.txttitle));
        assertEquals("Specifications : Code GR103", text(row(products, 2), R.id.txtspecifition));
    }
}
