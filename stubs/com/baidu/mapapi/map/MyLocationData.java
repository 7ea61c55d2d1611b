// Stand-in for Baidu's MyLocationData: the user's position shown on the map (accuracy and direction are not drawn).
package com.baidu.mapapi.map;

public final class MyLocationData {
    final double latitude;
    final double longitude;

    MyLocationData(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static final class Builder {
        private double latitude, longitude;

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        /**
         * The value is dropped, unlike Baidu's builder, which keeps it in the built data's
         * accuracy field.
         */
        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder direction(float direction) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(latitude, longitude);
        }
    }
}
