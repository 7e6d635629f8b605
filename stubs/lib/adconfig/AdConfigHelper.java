// Stands in for the app's ad library (com.free.ads AdConfigHelper): the fragment that shows a
// placement's native ad inside a screen.
package adconfig;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.free.ads.bean.AdObject;

import ads.AdManager;

public class AdConfigHelper {

    public static Fragment createAdFragment(int adStyle, int count, String placeId, int position) {
        AdFragment fragment = new AdFragment();
        Bundle args = new Bundle();
        args.putInt("ad_style", adStyle);
        args.putInt("ad_count", count);
        args.putString("ad_place_id", placeId);
        args.putInt("ad_position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /** Shows the placement's cached ad as a line of text, or loads one and shows it when it comes. */
    public static class AdFragment extends Fragment {
        private TextView adView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            adView = new TextView(inflater.getContext());
            adView.setTextColor(AdManager.getInstance().getAccentColor());
            adView.setVisibility(View.GONE);
            return adView;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            String placeId = requireArguments().getString("ad_place_id");
            AdObject ad = AdManager.getInstance().getCachedAd(placeId);
            if (ad != null) {
                show(ad);
                return;
            }
            AdManager.getInstance().loadAd(placeId, new adcallback.AdStartPageListener() {
                @Override
                public void onLoadStart() {
                }

                @Override
                public void onLoadSuccess(AdObject adObject) {
                    if (isAdded()) {
                        show(adObject);
                    }
                }

                @Override
                public void onLoadError(int code) {
                }
            });
        }

        private void show(AdObject ad) {
            if (ad.showAd(this)) {
                adView.setText("Ad · " + ad.getAdPlaceId());
                adView.setVisibility(View.VISIBLE);
            }
        }
    }
}
