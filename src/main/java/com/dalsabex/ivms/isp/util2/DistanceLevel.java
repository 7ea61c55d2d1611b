/*
 * Fixed radius choices from 500 metres to 5 kilometres, each pairing a number with the label shown
 * to the user.
 */
package com.dalsabex.ivms.isp.util2;

/** <em>距离 列举</em> */
public enum DistanceLevel
{
    /** 500米 */
    D_0_5(0.5f, "500米"),
    /** 1千米 */
    D_1(1f, "1千米"),
    /** 2千米 */
    D_2(2f, "2千米"),
    /** 3千米 */
    D_3(3f, "3千米"),
    /** 4千米 */
    D_4(4f, "4千米"),
    /** 5千米 */
    D_5(5f, "5千米");

    /**
     * The number is in kilometres, as the labels show: D_0_5 stores 0.5 and reads 500米, while D_5
     * stores 5 and reads 5千米.
     */
    private float distanceMeters;
    private String description;

    private DistanceLevel(float distanceMeters, String description)
    {
        this.distanceMeters = distanceMeters;
        this.description = description;
    }

    public float distance()
    {
        return distanceMeters;
    }

    public String desc()
    {
        return description;
    }
}
