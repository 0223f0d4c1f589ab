/*
 * Binds a mixed list of Vehicle and UnifiedNativeAd objects into rows, choosing the view type from
 * each item's runtime class. The list is the one the screen passes in, held by reference, so the
 * screen can append to it and call notifyDataSetChanged, as BuyParts does. Vehicle rows load their
 * first image with Glide and open a screen on tap. That screen is MoreDetails, or whatever
 * UserAccount.editorFor returns when the adapter's context is a UserAccount.
 */
package com.jaldafen.android.jaldafen;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

/**
 * The listing's rows: a Vehicle row, or a native ad row, over the list that the screen keeps. A
 * tap on a vehicle opens its details (on the user's own account, its editor).
 */
public class K_RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VEHICLE_VIEW_TYPE = 0;
    private static final int AD_VIEW_TYPE = 1;

    private final Context context;
    /**
     * The caller's own list. Any item that is not a UnifiedNativeAd is cast to Vehicle when bound.
     */
    private final List<Object> items;

    public K_RecyclerAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * No change notice is sent here, so the caller notifies the adapter after adding.
     */
    public void addItems(Vehicle vehicle) {
        items.add(vehicle);
    }

    public void addAds(UnifiedNativeAd ad) {
        items.add(ad);
        // The ad is added at the end, so its position is size − 1: with 5 items after adding,
        // position 4 is announced.
        notifyItemInserted(items.size() - 1);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only native ads get AD_VIEW_TYPE; every other item becomes a vehicle row.
        return items.get(position) instanceof UnifiedNativeAd ? AD_VIEW_TYPE : VEHICLE_VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == AD_VIEW_TYPE) {
            return new UnifiedNativeAdViewHolder(inflater.inflate(R.layout.ad_unified, parent, false));
        }
        return new VehicleViewHolder(inflater.inflate(R.layout.row_vehicle, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The ad's text fields are copied into its views first, then setNativeAd ties the view to
        // the ad.
        if (holder instanceof UnifiedNativeAdViewHolder) {
            UnifiedNativeAd ad = (UnifiedNativeAd) items.get(position);
            UnifiedNativeAdView adView = ((UnifiedNativeAdViewHolder) holder).getAdView();
            ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
            ((TextView) adView.getBodyView()).setText(ad.getBody());
            ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
            ((TextView) adView.getPriceView()).setText(ad.getPrice());
            ((TextView) adView.getStoreView()).setText(ad.getStore());
            ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
            adView.setNativeAd(ad);
            return;
        }
        // Every non-ad position must hold a Vehicle for this cast to succeed.
        final Vehicle vehicle = (Vehicle) items.get(position);
        VehicleViewHolder row = (VehicleViewHolder) holder;
        // A part ad (milage "parts") has no make or year: its brand and model stand alone.
        if (vehicle.getMilage().equals("parts")) {
            row.title.setText(vehicle.getModel());
        } else {
            row.title.setText(vehicle.getMake() + " " + vehicle.getModel() + " " + vehicle.getYear());
        }
        row.price.setText(vehicle.getPrice());
        row.city.setText(vehicle.getCity());
        // No image load is started when image1 is empty.
        if (!vehicle.getImage1().isEmpty()) {
            Glide.with(context).load("https://images.example/thumb/thumb" + vehicle.getImage1()).into(row.image);
        }
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Class<?> screen = MoreDetails.class;
                // Inside UserAccount the chosen screen comes from editorFor; from any other
                // context, a tap opens MoreDetails.
                if (context instanceof UserAccount) {
                    screen = ((UserAccount) context).editorFor(vehicle);
                }
                Intent intent = new Intent(context, screen);
                // Only v_id is passed; MoreDetails fetches the rest by it.
                intent.putExtra("v_id", vehicle.getV_id());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Holds the four row views found once per inflated row, so binding does not look them up
     * again.
     */
    static class VehicleViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title, price, city;

        VehicleViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.v_image);
            title = view.findViewById(R.id.v_title);
            price = view.findViewById(R.id.v_price);
            city = view.findViewById(R.id.v_city);
        }
    }
}
