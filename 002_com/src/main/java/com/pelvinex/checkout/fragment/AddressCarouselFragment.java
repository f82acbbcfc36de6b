/*
 * Shows the user's saved addresses as a swipeable ViewPager carousel that lives in the activity's
 * layout, and reports whether the page in the centre may be chosen. onCreateView takes the card
 * list from the shared session, attaches the adapter, picks a start page (a saved selection or the
 * last page) and schedules the scroll. onPageSelected maps the page back to a list entry, records
 * it, tells the static StateListener, and restyles the add-new item. onPageScrolled scales the two
 * pages in view during a swipe. Pages run in reverse list order, so page p shows entry size-1-p.
 * The fragment must be built with newInstance, which stores the select-default flag in its
 * arguments and sets the shared listener.
 */
package com.pelvinex.checkout.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.carousel.AddressCarouselAdapter;
import com.pelvinex.checkout.listener.StateListener;
import com.pelvinex.checkout.storage.AddressMapper;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.walletservices.external.common.ExtendedProfile;

import java.util.ArrayList;

/**
 * Listens to its own ViewPager, so selection and scaling react to every swipe.
 */
public class AddressCarouselFragment extends CheckoutBaseFragment implements
		ViewPager.OnPageChangeListener {
	private static final String TAG = AddressCarouselFragment.class
			.getSimpleName();

	/**
	 * This is a process-wide singleton shared with other screens; it supplies the address list and
	 * a one-shot saved page index.
	 */
	private AuthenticatedUserFlowData session = AuthenticatedUserFlowData.getInstance();
	private ViewPager viewPager;
	private VisaActivity activity;
	private AddressCarouselAdapter adapter;
	/**
	 * Holds ExtendedProfile entries, which the code casts on each read; it stays null when the
	 * session has no address mapper.
	 */
	private ArrayList cards;
	/**
	 * A value of -1 means no page has been chosen yet; any value outside 0..size-1 is replaced by
	 * the last page in onCreateView.
	 */
	private int currentPage = -1;
	private boolean selectDefault = false;

	private boolean noCardSelected = false;
	private ExtendedProfile selectedCard;

	/**
	 * This is static, so the most recent newInstance call replaces it for every instance. It is
	 * dereferenced without a null check in onCreateView and onPageSelected, so it must be set
	 * before either runs and must not be cleared while the carousel is live.
	 */
	private static StateListener callback; // this is the notifier which will let the calling activity know a
								// change has occurred with current item selection

	public static AddressCarouselFragment newInstance(boolean selectDefault,
			StateListener callback) {
		AddressCarouselFragment f = new AddressCarouselFragment();

        Bundle args = new Bundle();
        // The key is produced by the same call that onCreate uses to read it back, so the stored
        // and read keys match.
        args.putBoolean( decodeString(64, encodedStrings[80], encodedStrings[159]), selectDefault);
        f.setArguments(args);

        // create a callback for communication between host activity and this fragment
        AddressCarouselFragment.callback = callback;

        return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This runs before super.onCreate. getArguments() is only non-null when the fragment came
		// from newInstance.
		this.activity = VisaActivity.getInstance();
        selectDefault = getArguments().getBoolean( decodeString(64, encodedStrings[80], encodedStrings[159]));
        super.onCreate(savedInstanceState);
	}

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	// the decoded text is not used further
    	decodeString(114, encodedStrings[51] + 1, -encodedStrings[130]);
	        
	    // the margin will leave a view then present the one swiped
	    int marginPx = getResources().getDimensionPixelSize(R.dimen.carousel_item_width_px);
	    int itemMarginForCarousel_px =  CheckoutTextUtils.getScreenWidth(getActivity()) - marginPx - getResources().getDimensionPixelSize(R.dimen.twenty_px);

	    viewPager = null;
		AddressMapper mapper = session.getAddressMapper();

		if (mapper != null) {
			cards = mapper.getCards();
			adapter = new AddressCarouselAdapter(VisaActivity.getInstance(), this.activity, selectDefault);

			viewPager = (ViewPager) VisaActivity.getInstance().findViewById(R.id.vp_address_carousel_container);

			if (viewPager == null) {
				// The pager is looked up in the activity's layout, not in a view this fragment
				// inflates. Without it there is nothing to show, so the method returns null
				// instead of the base view.
				return(null);
			}

			// Removes children left from an earlier carousel before the new adapter attaches.
			viewPager.removeAllViews();  // clear out previous state of children
			viewPager.setAdapter(adapter);
			viewPager.setDrawingCacheEnabled( false );  // do not allow caching of child views

			viewPager.setPageMargin(-itemMarginForCarousel_px);
			viewPager.setOnPageChangeListener(this);

			if (!CheckoutTextUtils.isNullOrEmpty(cards)) {
				// Keeps every page attached. This lets onPageScrolled find both neighbours among
				// the pager's children and scale them.
				viewPager.setOffscreenPageLimit(cards.size());

				// go to last by default
				int lastPosition = cards.size() - 1;

				// overriding default behavior of selecting last if there is a saved selection
				if (session.hasSavedSelection()) {
					currentPage = session.getSavedIndex();	// over ride the default
				}

				// This covers both the default of -1 and a saved index that no longer fits. For
				// example, with 3 cards and a saved index of 5, the start page becomes 2.
				if (currentPage < 0 || currentPage >= cards.size()) {
					currentPage = lastPosition;
				}

				// Page 2 of 3 reads entry 0, because pages are in reverse list order.
				ExtendedProfile selectedProfile = (ExtendedProfile) cards.get((cards.size() - 1) - currentPage);

				// When not in select-default mode, any card enables the controls. In
				// select-default mode, the card's nickname must have a country code.
				if (!selectDefault || CheckoutTextUtils.hasCountryCode(session.getAddressMapper(), selectedProfile.getNickname())) {
					callback.onVisibilityChanged(true);

					// The scroll is delayed 100 ms so it runs after the pager has laid out its
					// pages.
					viewPager.postDelayed(new Runnable() {
						@Override
						public final void run() {
							// onDestroy nulls viewPager, so a scroll that fires after destruction
							// does nothing.
							if (viewPager != null) {
								viewPager.setCurrentItem(currentPage);
								// A saved selection is used once, by the carousel that is shown: one
								// replaced before its scroll runs leaves it to the next one.
								if (session.hasSavedSelection()) {
									session.saveSelection(false, (ExtendedProfile) null);
								}
							}
						}
					}, 100L);
					// Called directly so the selection and the listener are updated at once,
					// without waiting for the delayed scroll.
					onPageSelected( currentPage );
				} else {
					callback.onVisibilityChanged(false);
				}
			} else {
				callback.onVisibilityChanged(false);  // there are no address so disable controls to change default selection						
			}

		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

    /**
    *
    * This method returns the screen name string.
    *
    * @return String The screen name string. 
    */
    @Override
    public final String getScreenName( ) {
      return TAG;
    }   
    
    @Override
    public final void goBack( ) {
    	// intentionally empty
    }
    
    @Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

		// Page identity comes from comparing each child's view id with the page position. Every
		// child must be a LinearLayout or the cast throws.
		for (int i = 0; i < viewPager.getChildCount(); i++) {
			LinearLayout child = (LinearLayout) viewPager.getChildAt(i);
			assert (child != null);

			if (child.getId() == position) {
				child.setSelected(true);
				// The current page shrinks from 1 to 0.75 as the offset goes from 0 to 1, and the
				// next page grows from 0.75 to 1. At an offset of 0.4, the current page is at 0.9
				// and the next at 0.85.
				child.setScaleX(1 - (positionOffset / 4));
				child.setScaleY(1 - (positionOffset / 4));
			}
			if (child.getId() == position + 1) {
				child.setScaleX(0.75f + (positionOffset / 4));
				child.setScaleY(0.75f + (positionOffset / 4));
			}
		}
	}

    @Override
	public void onPageSelected(int position) {
        // the decoded text is not used further
        decodeString(163, encodedStrings[119], -encodedStrings[124]);

        if (cards == null || position < 0 || position >= cards.size()) {  // the add button
            selectedCard = null;

            callback.onVisibilityChanged( false );
            noCardSelected = true;

            // updateItemState treats 17 as the add-new page and any other value as a card page.
            updateItemState( 17 );

        } else {
            // the add card poster is always at the front end of the stack, so compute correctly
            selectedCard = (ExtendedProfile) cards.get( (cards.size() - 1) - position);

            // allow card selection if the card was enabled
            if (selectedCard.getEnabled() || selectDefault) {
                // In effect, outside select-default mode the controls are visible only for an
                // enabled card; inside it, only when the nickname has a country code.
                ExtendedProfile selectedProfile = selectedCard;

                // Allow the selection of the card when not in select default mode,
                // or when the card has a country code
                boolean allowSelection = !selectDefault || CheckoutTextUtils.hasCountryCode(session.getAddressMapper(), selectedProfile.getNickname());

                if (allowSelection) {
                    callback.onVisibilityChanged(true);
                } else {
                    callback.onVisibilityChanged(false);
                }
            } else {
                callback.onVisibilityChanged(false);
            }

            noCardSelected = false;

            updateItemState( 3 );

        }
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public final boolean getNoCardSelected() {
		return noCardSelected;
	}

	public final ExtendedProfile getSelectedCard() {
		return selectedCard;
	}
	
    /**
     * Any failure, such as no view carrying the tag (which makes main null), is caught at the end
     * and leaves the item unchanged.
     */
    private void updateItemState( int itemState) {
    	try {
    		// the message text below is built but not used further
        	decodeString(141, -encodedStrings[145], encodedStrings[159]);
        	if (itemState == 3) {
        		decodeString(encodedStrings[0] - 1, 39, -encodedStrings[90]);
        	} else {
        		decodeString(encodedStrings[48], -encodedStrings[121], encodedStrings[135]);
        	}
        	decodeString(encodedStrings[119], encodedStrings[27], encodedStrings[7]);
        	viewPager.getChildCount();
        	decodeString(decodeSalt | 0x40, encodedStrings[27], -encodedStrings[100]);
        	cards.size();

        	// find layout for carousel item based off tag
            LinearLayout main = (LinearLayout) viewPager.findViewWithTag( decodeString(129, -encodedStrings[118], -encodedStrings[130]));
            LinearLayout itemView = (LinearLayout) main.findViewById( R.id.ll_visa_address_carousel_item );
            		
			// setBackground exists from API 16; older releases need the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= 16) {
                itemView.setBackground(VisaActivity.getInstance().getResources().getDrawable(R.drawable.carousel_bkgnd));
            } else {
                itemView.setBackgroundDrawable(VisaActivity.getInstance().getResources().getDrawable(R.drawable.carousel_bkgnd));
            }
            
            // show the right add new plus for the add new stub, otherwise the left one
            ImageView addNewItemLeft = (ImageView) main.findViewById( R.id.iv_add_new_address_left);
            ImageView addNewItemRight = (ImageView) main.findViewById( R.id.iv_add_new_address);
            
            // The add-new page shows the right plus icon; card pages show the left one.
            if (itemState == 17) {
            	addNewItemRight.setVisibility( View.VISIBLE );
            	addNewItemLeft.setVisibility( View.GONE );
            } else {
            	addNewItemRight.setVisibility( View.GONE );
            	addNewItemLeft.setVisibility( View.VISIBLE );
            }
            
        } catch( Exception e ) {
        	new StringBuilder().append(decodeString(-encodedStrings[130], -encodedStrings[121], encodedStrings[119])).append(e.getCause());
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The adapter is released and all references dropped so the destroyed fragment holds no
		// views; the pending scroll checks viewPager for this reason.
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		viewPager = null;
        
		// Clears the listener field that the base class holds.
		scrollListener = null;
	}
	
	/**
	 * Detaches the shared listener from every instance at once, since the field is static.
	 */
	public static void clearCallback() {
		callback = null;
	}
	
    private final static byte[] encodedStrings = {
    		(byte)0x7f, (byte)0xc6, (byte)0x2b, (byte)0xef, (byte)0x15, (byte)0xe9, (byte)0xa9, (byte)0x0c, (byte)0x03, (byte)0xed, (byte)0x06, (byte)0x0e, (byte)0xf9, (byte)0x01, (byte)0xf2, (byte)0x51, (byte)0xbc, (byte)0xfa, (byte)0xfe, (byte)0xfc, (byte)0x07, (byte)0x43, (byte)0xbc, (byte)0xf3, (byte)0xf9, (byte)0x06, (byte)0xf9, (byte)0x53, (byte)0xf2, (byte)0x0c, (byte)0xd3, (byte)0xf9, (byte)0x08, (byte)0x07, (byte)0x43, (byte)0xb1, (byte)0xfe, (byte)0xfa, (byte)0x53, (byte)0xb3, (byte)0xfc, (byte)0x0d, (byte)0xfc, (byte)0x43, (byte)0xa9, (byte)0x0c, (byte)0x03, (byte)0xed, (byte)0x56, (byte)0xab, (byte)0xfd, (byte)0x34, (byte)0xdc, (byte)0xff, (byte)0x43, (byte)0xb6, (byte)0xfa, (byte)0x4d, (byte)0xa9, (byte)0x0c, (byte)0x03, (byte)0xed, (byte)0x06, (byte)0x0e, (byte)0xf9, (byte)0x01, (byte)0xf2, (byte)0x51, (byte)0xd5, (byte)0x2c, (byte)0xd3, (byte)0x02, (byte)0x01, (byte)0x1c, (byte)0xee, (byte)0xe7, (byte)0x0b, (byte)0x07, (byte)0xf6, (byte)0xf9, (byte)0x2a, (byte)0xda, (byte)0xfa, (byte)0xfe, (byte)0x01, (byte)0xfc, (byte)0x07, (byte)0x07, (byte)0xf6, (byte)0xf9, (byte)0xdd, (byte)0xf6, (byte)0xf9, (byte)0x0e, (byte)0xf2, (byte)0x15, (byte)0xe9, (byte)0xbe, (byte)0xfc, (byte)0xff, (byte)0xf1, (byte)0x0c, (byte)0xf1, (byte)0xff, (byte)0x52, (byte)0xb3, (byte)0x02, (byte)0xf5, (byte)0xfe, (byte)0x53, (byte)0xbc, (byte)0xf3, (byte)0xf9, (byte)0x06, (byte)0xf9, (byte)0x53, (byte)0xf2, (byte)0x0c, (byte)0xce, (byte)0x00, (byte)0x2a, (byte)0xd0, (byte)0x0c, (byte)0x03, (byte)0xec, (byte)0x0e, (byte)0x0e, (byte)0xec, (byte)0x03, (byte)0xed, (byte)0xe6, (byte)0xfe, (byte)0xf1, (byte)0xdc, (byte)0xff, (byte)0x21, (byte)0xcc, (byte)0x00, (byte)0xff, (byte)0x04, (byte)0x00, (byte)0x17, (byte)0xec, (byte)0x03, (byte)0xed, (byte)0xe1, (byte)0xf8, (byte)0x58, (byte)0xab, (byte)0x04, (byte)0x4e, (byte)0xbe, (byte)0xf4, (byte)0x02, (byte)0x01, (byte)0xf8, (byte)0x4d, (byte)0xb8, (byte)0xf4, (byte)0x10, (byte)0xea, (byte)0x0c, (byte)0xf4, (byte)0xfa, (byte)0x58, (byte)0xf2, (byte)0x0c, (byte)0x0d, (byte)0xf8, (byte)0x06, (byte)0x01, (byte)0xee, (byte)0x0e, (byte)0x00, (byte)0x43, (byte)0xaf, (byte)0x00, (byte)0xfb, (byte)0x09, (byte)0xf4, (byte)0x0a, (byte)0xf9, (byte)0x00, (byte)0x33, (byte)0x19, 
    		};

    private static int decodeSalt = 0x1b;

    // each character is the previous one minus the next table byte minus one
    private static String decodeString(int offset, int seed, int lengthKey) {
        // Builds a string of 39 - lengthKey bytes. The first byte is 115 - seed, and each later
        // byte reads the table from offset + 4 onward. For example, lengthKey 36 gives 3 bytes and
        // reads 2 table entries. lengthKey must be below 39, or the array is empty or negative and
        // the first store throws. The result is interned, so repeated calls return the same String
        // instance.
        byte[] table = encodedStrings;
        int count = 0;
        int length = 39 - lengthKey;
        int b = 115 - seed;
        offset += 4;
        byte[] bytes = new byte[length];

        while (true) {
            bytes[count] = (byte) b;
            if (++count == length) {
                return (new String(bytes, 0)).intern();
            }
            byte delta = table[offset];
            offset++;
            b = b + -delta - 1;
        }
    }
}
