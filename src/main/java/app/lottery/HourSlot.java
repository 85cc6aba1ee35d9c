/*
 * Builds 24 hourly slots, each labelled HH:00 and carrying twelve index strings, so that together
 * the slots cover 1 to 288 once each.
 */
package app.lottery;

import java.util.ArrayList;

public class HourSlot {

    public String label;
    /**
     * Hour 0 takes 288 in place of 0, so hour i owns i*12 and the offsets i*12+1 to i*12+11: hour
     * 1 has 12 and 13 to 23, and hour 0 has 288 and 1 to 11.
     */
    public String endIndex;

    public String offset1;
    public String offset2;
    public String offset3;
    public String offset4;
    public String offset5;
    public String offset6;
    public String offset7;
    public String offset8;
    public String offset9;
    public String offset10;
    public String offset11;


    public static ArrayList  buildHourSlots() {

        ArrayList slots = new ArrayList();
        for (int i = 0; i <= 23; i++) {


            HourSlot slot = new HourSlot();

            // Zero-pads single-digit hours: 5 gives 05:00, while 14 gives 14:00.
            if (i <= 9) {
                slot.label = "0" + String.valueOf(i) + ":00";
            } else {
                slot.label = String.valueOf(i) + ":00";
            }

	    /* 12 indici * 24 ore   288 totali*/
            if (i == 0)
                slot.endIndex = "288";
            else
                slot.endIndex = String.valueOf(i * 12);

            slot.offset1 = String.valueOf(1 + i * 12);
            slot.offset2 = String.valueOf(2 + i * 12);
            slot.offset3 = String.valueOf(3 + i * 12);
            slot.offset4 = String.valueOf(4 + i * 12);
            slot.offset5 = String.valueOf(5 + i * 12);
            slot.offset6 = String.valueOf(6 + i * 12);
            slot.offset7 = String.valueOf(7 + i * 12);
            slot.offset8 = String.valueOf(8 + i * 12);
            slot.offset9 = String.valueOf(9 + i * 12);
            slot.offset10 = String.valueOf(10 + i * 12);
            slot.offset11 = String.valueOf(11 + i * 12);


            slots.add(slot);


        }


        return slots;
    }
}
