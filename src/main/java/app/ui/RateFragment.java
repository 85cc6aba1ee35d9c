/*
 * Shows a rating screen with a five-star bar, an animated button that opens the app's store page,
 * and a share button that sends an invitation text. All views and listeners are set up in
 * onCreateView. The options menu is replaced with options_menu, and its settings item does nothing
 * on this screen.
 */
package app.ui;

import app.lottery.FontPaths;
import app.lottery.NetworkChecker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class RateFragment extends Fragment{

   public String TAG = RateFragment.class.getSimpleName();
   public View rootView;
   ImageButton rateButton;
   ImageButton shareButton;
   TextView titleView;
   RatingBar ratingBar;

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
       // Clearing first keeps items added by the activity or an earlier fragment from duplicating
       // options_menu.
       menu.clear();
       menuInflater.inflate(R.menu.options_menu, menu);
       super.onCreateOptionsMenu(menu, menuInflater);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

       rootView = inflater.inflate(R.layout.activity_rate, container, false);

       // Needed so the fragment's menu callbacks are invoked at all.
       setHasOptionsMenu(true);

       rateButton = (ImageButton) rootView.findViewById(R.id.rate_button);
       shareButton = (ImageButton) rootView.findViewById(R.id.shareButton);
       titleView = (TextView) rootView.findViewById(R.id.titoloRate);

       // The font is loaded from assets each time the view is created and is applied only to the
       // title.
       Typeface mTypeface   = Typeface.createFromAsset(getActivity().getAssets(), FontPaths.getAppFontPath());
       titleView.setTypeface(mTypeface);

       ratingBar = (RatingBar)rootView.findViewById(R.id.rateBar);
       // The bar always starts at a fixed rating of 5 stars; the user's rating is not read
       // anywhere here.
       ratingBar.setRating(Float.parseFloat("5.0"));
       // The cast relies on the bar's progress drawable being layered. Tinting with SRC_ATOP
       // recolours only the opaque pixels of that layer, so the star shapes are kept.
       LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
       // Filled stars
       stars.getDrawable(2).setColorFilter(Color.parseColor("#FDC300"), PorterDuff.Mode.SRC_ATOP);


       Animation outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rate_bounce);
       ratingBar.startAnimation(outAnimation);

       Animation zoomIn = AnimationUtils.loadAnimation(getActivity(),R.anim.zoomin);
       final Animation animTranslate = AnimationUtils.loadAnimation(getActivity(), R.anim.translation);
       // Passing true makes both animations share the set's interpolator, so the zoom and the
       // translation run together on the button.
       AnimationSet zoomInAndtranslateUp = new AnimationSet(true);
       zoomInAndtranslateUp.addAnimation(zoomIn);
       zoomInAndtranslateUp.addAnimation(animTranslate);
       rateButton.startAnimation(zoomInAndtranslateUp);

       rateButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               // Without a network only a toast is shown, and no intent is started.
               if (!new NetworkChecker().isNetworkAvailable(getActivity())) {

                   Toast.makeText(getActivity(), "Non sei connesso ad internet", Toast.LENGTH_LONG).show();
               }else{
                   // Tries the store app's own URI scheme first. If no app handles it,
                   // ActivityNotFoundException triggers the fallback to the web version of the
                   // same page.
                   Uri uri = Uri.parse("market://details?id=com.example.estrazioni");
                   Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                   try {
                       startActivity(goToMarket);
                   } catch (ActivityNotFoundException e) {

                       startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                               "https://play.google.com/store/apps/details?id=com.example.estrazioni&hl=it")));

                   }
               }
           }
       });

       shareButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent sendIntent = new Intent();
               sendIntent.setAction(Intent.ACTION_SEND);
               sendIntent.putExtra(Intent.EXTRA_TEXT, "Scarica Estrazioni https://play.google.com/store/apps/details?id=com.example.estrazioni&hl=it");
               sendIntent.setType("text/plain");
               // The chooser title repeats the shared text, so the user sees the message while
               // picking an app.
               Intent shareIntent     = Intent.createChooser(sendIntent,"Scarica Estrazioni https://play.google.com/store/apps/details?id=com.example.estrazioni&hl=it");
               startActivity(shareIntent);

           }
       });
       return rootView;
   }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.action_settings:
        break;
		}
		// Returns true for every item, so the settings item is reported as handled even though it
		// does nothing.
		return true;
	}

}
