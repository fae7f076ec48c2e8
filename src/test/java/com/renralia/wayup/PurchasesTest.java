/*
 * Tests Purchases through NativeEngine against the billing client's static store, which @Before
 * empties and fills with two products before launching. A purchase flow is cancelled unless
 * sNextPurchasePaid is set. Results reach the engine as ENGINE log lines and are awaited.
 */
package com.renralia.wayup;

import static com.renralia.wayup.EngineLog.await;
import static com.renralia.wayup.EngineLog.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import z.j_2;
import z.k_2;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
	@Before
	public void openStore() throws Exception {
		// Static collections outlive a test, so they are reset before launch creates a new
		// Purchases that uses them.
		BillingClient.sProducts.clear();
		BillingClient.sOwned.clear();
		BillingClient.sNextPurchasePaid = false;
		// The price in micros becomes the engine's 1.99 (1990000 divided by a million), while the
		// formatted text is passed on unchanged.
		BillingClient.sProducts.add(new k_2("gems", new j_2("$1.99", 1990000, "USD")));
		BillingClient.sProducts.add(new k_2("coins", new j_2("0,99 EUR", 990000, "EUR")));
		MainActivityTest.launch();
	}

	private static void queryProducts() throws InterruptedException {
		NativeEngine.queryProductsInfo(new String[] {"gems", "coins"});
		await("handleProductInfo(gems, 1.99, USD, $1.99)");
		await("handleProductInfo(coins, 0.99, EUR, 0,99 EUR)");
	}

	private static PurchaseInfo buyPaid(String productId) throws InterruptedException {
		// The flag lets only the next flow succeed and record its token as owned; the flow then
		// clears it.
		BillingClient.sNextPurchasePaid = true;
		NativeEngine.purchase(productId);
		await("purchasesUpdatedImpl()");
		PurchaseInfo[] inventory = NativeEngine.getPurchasesInventory();
		assertEquals(1, inventory.length);
		assertEquals(productId, inventory[0].productId);
		assertFalse(inventory[0].consumed);
		return inventory[0];
	}

	@Test
	public void queryProductsInfoReachesTheEngine() throws Exception {
		queryProducts();
	}

	@Test
	public void onlyQueriedProductsArePurchasedAndUnpaidOnesFail() throws Exception {
		// Before any query the product is unknown, so this purchase reports nothing, which the
		// count of one below confirms.
		NativeEngine.purchase("gems");
		queryProducts();
		NativeEngine.purchase("gems");
		await("purchaseFailedImpl(true)");
		assertEquals(1, Collections.frequency(lines(EngineLog.ENGINE), "purchaseFailedImpl(true)"));
		assertEquals(0, NativeEngine.getPurchasesInventory().length);
	}

	@Test
	public void paidPurchaseIsKeptUpdatedAndConsumed() throws Exception {
		queryProducts();
		PurchaseInfo gems = buyPaid("gems");
		// Clears the line left by the purchase, so the await below sees the update's own line.
		ShadowLog.clear();
		NativeEngine.updatePurchases();
		await("purchasesUpdatedImpl()");
		// The same object comes back: an update keeps the PurchaseInfo already held for that
		// token.
		assertSame(gems, NativeEngine.getPurchasesInventory()[0]);
		NativeEngine.consume(gems.token);
		assertTrue(gems.consumed);
		assertTrue(BillingClient.sOwned.isEmpty());
	}

	@Test
	public void refusedConsumeIsRetriedAfterFiveSeconds() throws Exception {
		queryProducts();
		PurchaseInfo gems = buyPaid("gems");
		// Without the owned entry, consumeAsync answers ITEM_NOT_OWNED, so the purchase stays
		// unconsumed until a later retry.
		Purchase owned = BillingClient.sOwned.remove(gems.token);
		NativeEngine.consume(gems.token);
		assertFalse(gems.consumed);
		BillingClient.sOwned.put(gems.token, owned);
		// idleFor advances the main looper's clock. At 4 s the retry has not run, and at 5 s it
		// has, with the restored entry letting it succeed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(gems.consumed);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(gems.consumed);
	}
}
