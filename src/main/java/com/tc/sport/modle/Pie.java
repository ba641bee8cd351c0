/*
 * Holds one pie-chart slice as an int value, a label and an int colour.
 */
package com.tc.sport.modle;

public class Pie {

    public Pie(int PieValue, String PieString, int PieColor){
        this.PieValue = PieValue;
        this.PieString = PieString;
        this.PieColor = PieColor;
    }
    public int PieValue;
    public String PieString;
    public int PieColor;
}
