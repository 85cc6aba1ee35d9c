/*
 * Holds one archive entry as public string fields, each null until set: a progressive, the draw
 * date raw and formatted, contest info and code, twenty numbers, a special number and a doubleGold
 * value. Unlike Draw, the draw date here is a String and there is no wheel list. toString writes
 * every field on one line.
 */
package app.lottery;

public class Lotto10Archive {

    /**
     * ApiUrls.lotto10ByDateUrl takes the same two kinds of value, a progressive and a date.
     */
    public String progressive;
    public String drawDate;
    public String formattedDrawDate;

    public String contestInfo;
    public String contestCode;

    public String number1;
    public String number2;
    public String number3;
    public String number4;
    public String number5;
    public String number6;
    public String number7;
    public String number8;
    public String number9;
    public String number10;
    public String number11;
    public String number12;
    public String number13;
    public String number14;
    public String number15;
    public String number16;
    public String number17;
    public String number18;
    public String number19;
    public String number20;
    public String specialNumber;
    public String doubleGold;



    /**
     * Prints Italian labels in a different order from the fields: contest info and code first,
     * then the progressive and both dates, then the numbers. Null fields print as null.
     */
    @Override
    public String toString() {
        return "ArchivioEstrazione10eLotto{" +
                "info_concorso='" + contestInfo + '\'' +
                ", codiceConcorso10elotto='" + contestCode + '\'' +
                ", progressivo='" + progressive + '\'' +
                ", data_estrazione_formattata='" + formattedDrawDate + '\'' +
                ", data_estrazione='" + drawDate + '\'' +
                ", n1='" + number1 + '\'' +
                ", n2='" + number2 + '\'' +
                ", n3='" + number3 + '\'' +
                ", n4='" + number4 + '\'' +
                ", n5='" + number5 + '\'' +
                ", n6='" + number6 + '\'' +
                ", n7='" + number7 + '\'' +
                ", n8='" + number8 + '\'' +
                ", n9='" + number9 + '\'' +
                ", n10='" + number10 + '\'' +
                ", n11='" + number11 + '\'' +
                ", n12='" + number12 + '\'' +
                ", n13='" + number13 + '\'' +
                ", n14='" + number14 + '\'' +
                ", n15='" + number15 + '\'' +
                ", n16='" + number16 + '\'' +
                ", n17='" + number17 + '\'' +
                ", n18='" + number18 + '\'' +
                ", n19='" + number19 + '\'' +
                ", n20='" + number20 + '\'' +
                ", numeroSpecialeEstratto='" + specialNumber + '\'' +
                ", doppioOroEstratto='" + doubleGold + '\'' +
                '}';
    }


}
