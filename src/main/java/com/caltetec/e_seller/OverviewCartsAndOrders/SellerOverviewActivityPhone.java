package com.caltetec.e_seller.OverviewCartsAndOrders;

/**
 * The seller overview on phones. SellerOverviewActivityTablet already leaves out the tablet-only
 * parts when is_tablet is false; this class gives the phone form its own manifest entry.
 */
public class SellerOverviewActivityPhone extends SellerOverviewActivityTablet {
}
