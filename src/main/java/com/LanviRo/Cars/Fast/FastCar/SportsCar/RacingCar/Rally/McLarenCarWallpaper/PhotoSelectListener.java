/*
 * Callback that receives the index of the photo the user picked.
 */
package com.LanviRo.Cars.Fast.FastCar.SportsCar.RacingCar.Rally.McLarenCarWallpaper;

public interface PhotoSelectListener {

    void onPhotoSelected(int photoIndex);
}
