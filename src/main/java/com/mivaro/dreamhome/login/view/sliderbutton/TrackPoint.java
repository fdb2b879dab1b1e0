/*
 * Holds one sample with x, y and z rounded to two decimals when set, and a timestamp fixed at
 * construction. toString renders it as [x,y,timestamp,z]; unset coordinates print as 0.0.
 */
package com.mivaro.dreamhome.login.view.sliderbutton;

class TrackPoint {
    private float x;
    private float y;
    private long timestamp;
    private float z;

    private float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = roundTwoDecimals(x);
    }

    private float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = roundTwoDecimals(y);
    }

    private long getTimestamp() {
        return timestamp;
    }

    private float getZ() {
        return z;
    }

    public void setZ(float z) {
        this.z = roundTwoDecimals(z);
    }

    public TrackPoint(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "["+getX()+","+getY()+","+getTimestamp()+","+getZ()+"]";
    }

    private float roundTwoDecimals(float s){
        // Example: 3.14159 times 100 is 314.159; Math.round gives 314, and dividing by 100 gives
        // 3.14.
        return (float) (Math.round(s*100.0f)/100.0f);
    }
}
