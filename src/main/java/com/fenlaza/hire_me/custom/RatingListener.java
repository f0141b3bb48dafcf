package com.fenlaza.hire_me.custom;

/**
 * Receives the ProperRatingBar itself, so one listener can serve several bars.
 */
public interface RatingListener {

    /**
     * Called when a rating is picked.
     */
    public void onRatePicked(ProperRatingBar ratingBar);

}
