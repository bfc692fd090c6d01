/*
 * Holds a fixed table of int constants and no methods, so nothing here runs or keeps state, and
 * callers only read the fields. The fields come in one block per letter, each a base field plus
 * numbered siblings, first for every Upper name and then for every Lower name. Every value lies
 * between 2131427348 and 2131429213, and no two fields share a value. Because each is a static
 * final int set from a literal, it is a compile-time constant that javac copies into every class
 * that reads it.
 */
package com.lansano.otpublishers.headless;

/**
 * The class is final, so it cannot be subclassed, and each member is reached statically as
 * OtResourceIds.name without creating an instance.
 */
public final class OtResourceIds {

    //upper case

    //A
    public static final int resIdUpperA = 2131427458;
    /**
     * Values rise strictly in one order taken column by column: all Lower bases, all Upper bases,
     * then Lower 0, Upper 0, and so on up to Upper 6. For example Upper Z at 2131427541 is
     * followed by Lower A0 at 2131427542. Keeping a new value inside this order keeps every field
     * distinct.
     */
    public static final int resIdUpperA0 = 2131427659;
    public static final int resIdUpperA1 = 2131428066;
    public static final int resIdUpperA2 = 2131428525;
    public static final int resIdUpperA3 = 2131428604;
    public static final int resIdUpperA4 = 2131428894;
    public static final int resIdUpperA5 = 2131429105;
    public static final int resIdUpperA6 = 2131429171;
    //B
    public static final int resIdUpperB = 2131427460;
    /**
     * Within a block the value always rises with the suffix, here from 2131427460 for the base to
     * 2131429173 for B6.
     */
    public static final int resIdUpperB0 = 2131427680;
    public static final int resIdUpperB1 = 2131428075;
    public static final int resIdUpperB2 = 2131428526;
    public static final int resIdUpperB3 = 2131428608;
    public static final int resIdUpperB4 = 2131428933;
    public static final int resIdUpperB5 = 2131429106;
    public static final int resIdUpperB6 = 2131429173;
    //C
    public static final int resIdUpperC = 2131427462;
    /**
     * Since these are constant variables, any of them may label a switch case, which works only
     * because all values differ; two equal labels in one switch do not compile.
     */
    public static final int resIdUpperC0 = 2131427681;
    public static final int resIdUpperC1 = 2131428076;
    public static final int resIdUpperC2 = 2131428527;
    public static final int resIdUpperC3 = 2131428609;
    public static final int resIdUpperC4 = 2131428935;
    public static final int resIdUpperC5 = 2131429107;
    public static final int resIdUpperC6 = 2131429174;
    //D
    public static final int resIdUpperD = 2131427463;
    public static final int resIdUpperD0 = 2131427682;
    public static final int resIdUpperD1 = 2131428077;
    public static final int resIdUpperD2 = 2131428528;
    /**
     * Steps between letters are not uniform, so a value cannot be computed from its letter by a
     * fixed stride: B3 minus A3 is 4, but D3 minus C3 is 11.
     */
    public static final int resIdUpperD3 = 2131428620;
    public static final int resIdUpperD4 = 2131428937;
    public static final int resIdUpperD5 = 2131429108;
    public static final int resIdUpperD6 = 2131429190;
    //E
    public static final int resIdUpperE = 2131427464;
    /**
     * Editing a value does not reach classes already compiled against the old one, since javac
     * copied the literal into them; every user must be rebuilt after a change.
     */
    public static final int resIdUpperE0 = 2131427684;
    public static final int resIdUpperE1 = 2131428078;
    public static final int resIdUpperE2 = 2131428529;
    public static final int resIdUpperE3 = 2131428621;
    public static final int resIdUpperE4 = 2131428951;
    public static final int resIdUpperE5 = 2131429109;
    public static final int resIdUpperE6 = 2131429191;
    //F
    public static final int resIdUpperF = 2131427465;
    public static final int resIdUpperF0 = 2131427686;
    public static final int resIdUpperF1 = 2131428079;
    /**
     * F2 at 2131428531 sits two above E2 at 2131428529, and the skipped 2131428530 is used by no
     * field here.
     */
    public static final int resIdUpperF2 = 2131428531;
    public static final int resIdUpperF3 = 2131428622;
    public static final int resIdUpperF4 = 2131428955;
    public static final int resIdUpperF5 = 2131429110;
    public static final int resIdUpperF6 = 2131429192;
    //G
    public static final int resIdUpperG = 2131427466;
    public static final int resIdUpperG0 = 2131427687;
    public static final int resIdUpperG1 = 2131428080;
    public static final int resIdUpperG2 = 2131428533;
    public static final int resIdUpperG3 = 2131428623;
    /**
     * G4 at 2131428983 is 28 above F4 at 2131428955.
     */
    public static final int resIdUpperG4 = 2131428983;
    public static final int resIdUpperG5 = 2131429111;
    public static final int resIdUpperG6 = 2131429194;
    //H
    public static final int resIdUpperH = 2131427467;
    public static final int resIdUpperH0 = 2131427688;
    public static final int resIdUpperH1 = 2131428081;
    public static final int resIdUpperH2 = 2131428534;
    /**
     * H3 at 2131428721 is 98 above G3 at 2131428623, the largest step anywhere in the Upper 3
     * column.
     */
    public static final int resIdUpperH3 = 2131428721;
    public static final int resIdUpperH4 = 2131429007;
    public static final int resIdUpperH5 = 2131429112;
    public static final int resIdUpperH6 = 2131429195;
    //I
    public static final int resIdUpperI = 2131427516;
    public static final int resIdUpperI0 = 2131427809;
    public static final int resIdUpperI1 = 2131428082;
    public static final int resIdUpperI2 = 2131428535;
    public static final int resIdUpperI3 = 2131428722;
    public static final int resIdUpperI4 = 2131429008;
    public static final int resIdUpperI5 = 2131429113;
    public static final int resIdUpperI6 = 2131429197;
    //J
    public static final int resIdUpperJ = 2131427517;
    /**
     * These values are within about 16 million of Integer.MAX_VALUE (2147483647), so adding two of
     * them overflows int and wraps to a negative number.
     */
    public static final int resIdUpperJ0 = 2131427810;
    public static final int resIdUpperJ1 = 2131428083;
    public static final int resIdUpperJ2 = 2131428537;
    public static final int resIdUpperJ3 = 2131428737;
    public static final int resIdUpperJ4 = 2131429009;
    public static final int resIdUpperJ5 = 2131429114;
    public static final int resIdUpperJ6 = 2131429198;
    //K
    public static final int resIdUpperK = 2131427518;
    public static final int resIdUpperK0 = 2131427811;
    public static final int resIdUpperK1 = 2131428084;
    public static final int resIdUpperK2 = 2131428538;
    public static final int resIdUpperK3 = 2131428738;
    /**
     * K4 at 2131429057 is 48 above J4 at 2131429009; from there the Upper 4 column rises by
     * exactly 1 per letter up to Z4 at 2131429072.
     */
    public static final int resIdUpperK4 = 2131429057;
    public static final int resIdUpperK5 = 2131429115;
    public static final int resIdUpperK6 = 2131429199;
    //L
    public static final int resIdUpperL = 2131427519;
    /**
     * Each Upper block from A to P has eight fields: the base plus suffixes 0 through 6.
     */
    public static final int resIdUpperL0 = 2131427812;
    public static final int resIdUpperL1 = 2131428085;
    public static final int resIdUpperL2 = 2131428539;
    public static final int resIdUpperL3 = 2131428739;
    public static final int resIdUpperL4 = 2131429058;
    public static final int resIdUpperL5 = 2131429116;
    public static final int resIdUpperL6 = 2131429200;
    //M
    public static final int resIdUpperM = 2131427526;
    public static final int resIdUpperM0 = 2131427813;
    /**
     * M1 at 2131428100 is 15 above L1 at 2131428085.
     */
    public static final int resIdUpperM1 = 2131428100;
    public static final int resIdUpperM2 = 2131428540;
    public static final int resIdUpperM3 = 2131428740;
    public static final int resIdUpperM4 = 2131429059;
    public static final int resIdUpperM5 = 2131429117;
    public static final int resIdUpperM6 = 2131429201;
    //N
    public static final int resIdUpperN = 2131427527;
    public static final int resIdUpperN0 = 2131427814;
    public static final int resIdUpperN1 = 2131428102;
    public static final int resIdUpperN2 = 2131428541;
    public static final int resIdUpperN3 = 2131428741;
    public static final int resIdUpperN4 = 2131429060;
    public static final int resIdUpperN5 = 2131429118;
    public static final int resIdUpperN6 = 2131429203;
    //O
    public static final int resIdUpperO = 2131427528;
    public static final int resIdUpperO0 = 2131427815;
    public static final int resIdUpperO1 = 2131428104;
    public static final int resIdUpperO2 = 2131428542;
    public static final int resIdUpperO3 = 2131428742;
    public static final int resIdUpperO4 = 2131429061;
    public static final int resIdUpperO5 = 2131429119;
    /**
     * O6 at 2131429212 is 9 above N6 at 2131429203.
     */
    public static final int resIdUpperO6 = 2131429212;
    //P
    public static final int resIdUpperP = 2131427529;
    public static final int resIdUpperP0 = 2131427816;
    public static final int resIdUpperP1 = 2131428105;
    public static final int resIdUpperP2 = 2131428543;
    public static final int resIdUpperP3 = 2131428743;
    public static final int resIdUpperP4 = 2131429062;
    public static final int resIdUpperP5 = 2131429120;
    /**
     * P6 at 2131429213 is the largest value in the table and the last Upper suffix 6.
     */
    public static final int resIdUpperP6 = 2131429213;
    //Q
    public static final int resIdUpperQ = 2131427530;
    /**
     * From Q to Z the Upper blocks stop at suffix 5, so names such as resIdUpperQ6 do not exist
     * and any reference to them fails to compile.
     */
    public static final int resIdUpperQ0 = 2131427817;
    public static final int resIdUpperQ1 = 2131428106;
    public static final int resIdUpperQ2 = 2131428544;
    public static final int resIdUpperQ3 = 2131428744;
    public static final int resIdUpperQ4 = 2131429063;
    public static final int resIdUpperQ5 = 2131429121;
    //R
    public static final int resIdUpperR = 2131427531;
    public static final int resIdUpperR0 = 2131427818;
    public static final int resIdUpperR1 = 2131428107;
    public static final int resIdUpperR2 = 2131428546;
    /**
     * R3 at 2131428780 is 36 above Q3 at 2131428744.
     */
    public static final int resIdUpperR3 = 2131428780;
    public static final int resIdUpperR4 = 2131429064;
    public static final int resIdUpperR5 = 2131429122;
    //S
    public static final int resIdUpperS = 2131427532;
    public static final int resIdUpperS0 = 2131427819;
    public static final int resIdUpperS1 = 2131428108;
    public static final int resIdUpperS2 = 2131428547;
    public static final int resIdUpperS3 = 2131428781;
    public static final int resIdUpperS4 = 2131429065;
    public static final int resIdUpperS5 = 2131429123;
    //T
    public static final int resIdUpperT = 2131427533;
    /**
     * T0 at 2131427844 is 25 above S0 at 2131427819.
     */
    public static final int resIdUpperT0 = 2131427844;
    public static final int resIdUpperT1 = 2131428109;
    public static final int resIdUpperT2 = 2131428548;
    public static final int resIdUpperT3 = 2131428782;
    public static final int resIdUpperT4 = 2131429066;
    public static final int resIdUpperT5 = 2131429124;
    //U
    public static final int resIdUpperU = 2131427534;
    public static final int resIdUpperU0 = 2131427845;
    /**
     * U1 at 2131428144 is 35 above T1 at 2131428109.
     */
    public static final int resIdUpperU1 = 2131428144;
    public static final int resIdUpperU2 = 2131428549;
    public static final int resIdUpperU3 = 2131428795;
    public static final int resIdUpperU4 = 2131429067;
    public static final int resIdUpperU5 = 2131429125;
    //V
    public static final int resIdUpperV = 2131427536;
    /**
     * The V base at 2131427536 skips 2131427535, which no field uses.
     */
    public static final int resIdUpperV0 = 2131427846;
    public static final int resIdUpperV1 = 2131428145;
    public static final int resIdUpperV2 = 2131428550;
    public static final int resIdUpperV3 = 2131428797;
    public static final int resIdUpperV4 = 2131429068;
    public static final int resIdUpperV5 = 2131429126;
    //W
    public static final int resIdUpperW = 2131427537;
    public static final int resIdUpperW0 = 2131427847;
    public static final int resIdUpperW1 = 2131428149;
    public static final int resIdUpperW2 = 2131428551;
    public static final int resIdUpperW3 = 2131428798;
    public static final int resIdUpperW4 = 2131429069;
    public static final int resIdUpperW5 = 2131429127;
    //X
    public static final int resIdUpperX = 2131427539;
    public static final int resIdUpperX0 = 2131427848;
    /**
     * X1 at 2131428207 is 58 above W1 at 2131428149.
     */
    public static final int resIdUpperX1 = 2131428207;
    public static final int resIdUpperX2 = 2131428552;
    public static final int resIdUpperX3 = 2131428799;
    public static final int resIdUpperX4 = 2131429070;
    public static final int resIdUpperX5 = 2131429128;
    //Y
    public static final int resIdUpperY = 2131427540;
    /**
     * Y0 at 2131427884 is 36 above X0 at 2131427848.
     */
    public static final int resIdUpperY0 = 2131427884;
    public static final int resIdUpperY1 = 2131428208;
    public static final int resIdUpperY2 = 2131428553;
    public static final int resIdUpperY3 = 2131428800;
    public static final int resIdUpperY4 = 2131429071;
    public static final int resIdUpperY5 = 2131429129;
    //Z
    public static final int resIdUpperZ = 2131427541;
    public static final int resIdUpperZ0 = 2131427909;
    public static final int resIdUpperZ1 = 2131428209;
    public static final int resIdUpperZ2 = 2131428554;
    public static final int resIdUpperZ3 = 2131428801;
    public static final int resIdUpperZ4 = 2131429072;
    /**
     * Z5 at 2131429131 ends the Upper 5 column; the next value in the global order is Lower A6 at
     * 2131429133.
     */
    public static final int resIdUpperZ5 = 2131429131;



    //Lower case

    //A
    public static final int resIdLowerA = 2131427348;
    /**
     * The Lower A base at 2131427348 is the smallest value here. Every Lower block, unlike the
     * Upper blocks from Q on, runs from the base through suffix 6, eight fields each.
     */
    public static final int resIdLowerA0 = 2131427542;
    public static final int resIdLowerA1 = 2131427910;
    public static final int resIdLowerA2 = 2131428210;
    public static final int resIdLowerA3 = 2131428555;
    public static final int resIdLowerA4 = 2131428802;
    public static final int resIdLowerA5 = 2131429074;
    public static final int resIdLowerA6 = 2131429133;
    //B
    public static final int resIdLowerB = 2131427349;
    public static final int resIdLowerB0 = 2131427543;
    public static final int resIdLowerB1 = 2131427911;
    /**
     * B2 at 2131428260 is 50 above A2 at 2131428210.
     */
    public static final int resIdLowerB2 = 2131428260;
    public static final int resIdLowerB3 = 2131428556;
    public static final int resIdLowerB4 = 2131428804;
    public static final int resIdLowerB5 = 2131429075;
    public static final int resIdLowerB6 = 2131429144;
    //C
    public static final int resIdLowerC = 2131427350;
    /**
     * C0 at 2131427555 is 12 above B0 at 2131427543.
     */
    public static final int resIdLowerC0 = 2131427555;
    public static final int resIdLowerC1 = 2131427912;
    public static final int resIdLowerC2 = 2131428262;
    public static final int resIdLowerC3 = 2131428557;
    public static final int resIdLowerC4 = 2131428806;
    public static final int resIdLowerC5 = 2131429076;
    public static final int resIdLowerC6 = 2131429145;
    //D
    public static final int resIdLowerD = 2131427351;
    /**
     * D0 at 2131427588 is 33 above C0 at 2131427555.
     */
    public static final int resIdLowerD0 = 2131427588;
    public static final int resIdLowerD1 = 2131427913;
    public static final int resIdLowerD2 = 2131428263;
    public static final int resIdLowerD3 = 2131428558;
    public static final int resIdLowerD4 = 2131428808;
    public static final int resIdLowerD5 = 2131429077;
    public static final int resIdLowerD6 = 2131429147;
    //E
    public static final int resIdLowerE = 2131427352;
    public static final int resIdLowerE0 = 2131427589;
    public static final int resIdLowerE1 = 2131427914;
    public static final int resIdLowerE2 = 2131428264;
    /**
     * E3 at 2131428560 skips 2131428559, which no field uses.
     */
    public static final int resIdLowerE3 = 2131428560;
    public static final int resIdLowerE4 = 2131428809;
    public static final int resIdLowerE5 = 2131429078;
    public static final int resIdLowerE6 = 2131429148;
    //F
    public static final int resIdLowerF = 2131427353;
    public static final int resIdLowerF0 = 2131427590;
    public static final int resIdLowerF1 = 2131427915;
    public static final int resIdLowerF2 = 2131428265;
    public static final int resIdLowerF3 = 2131428561;
    public static final int resIdLowerF4 = 2131428810;
    public static final int resIdLowerF5 = 2131429079;
    public static final int resIdLowerF6 = 2131429149;
    //G
    public static final int resIdLowerG = 2131427354;
    public static final int resIdLowerG0 = 2131427591;
    public static final int resIdLowerG1 = 2131427916;
    /**
     * G2 at 2131428281 is 16 above F2 at 2131428265.
     */
    public static final int resIdLowerG2 = 2131428281;
    public static final int resIdLowerG3 = 2131428562;
    public static final int resIdLowerG4 = 2131428811;
    public static final int resIdLowerG5 = 2131429080;
    public static final int resIdLowerG6 = 2131429150;
    //H
    public static final int resIdLowerH = 2131427355;
    public static final int resIdLowerH0 = 2131427592;
    public static final int resIdLowerH1 = 2131427917;
    public static final int resIdLowerH2 = 2131428282;
    public static final int resIdLowerH3 = 2131428563;
    public static final int resIdLowerH4 = 2131428812;
    public static final int resIdLowerH5 = 2131429081;
    public static final int resIdLowerH6 = 2131429151;
    //I
    public static final int resIdLowerI = 2131427356;
    public static final int resIdLowerI0 = 2131427593;
    public static final int resIdLowerI1 = 2131427918;
    public static final int resIdLowerI2 = 2131428283;
    /**
     * I3 at 2131428565 skips 2131428564, which no field uses.
     */
    public static final int resIdLowerI3 = 2131428565;
    public static final int resIdLowerI4 = 2131428813;
    public static final int resIdLowerI5 = 2131429082;
    public static final int resIdLowerI6 = 2131429152;
    //J
    public static final int resIdLowerJ = 2131427357;
    public static final int resIdLowerJ0 = 2131427594;
    public static final int resIdLowerJ1 = 2131427919;
    public static final int resIdLowerJ2 = 2131428284;
    public static final int resIdLowerJ3 = 2131428566;
    public static final int resIdLowerJ4 = 2131428814;
    public static final int resIdLowerJ5 = 2131429083;
    public static final int resIdLowerJ6 = 2131429153;
    //K
    public static final int resIdLowerK = 2131427358;
    /**
     * K0 at 2131427596 skips 2131427595 after J0 at 2131427594.
     */
    public static final int resIdLowerK0 = 2131427596;
    public static final int resIdLowerK1 = 2131427920;
    public static final int resIdLowerK2 = 2131428285;
    public static final int resIdLowerK3 = 2131428567;
    public static final int resIdLowerK4 = 2131428815;
    public static final int resIdLowerK5 = 2131429084;
    public static final int resIdLowerK6 = 2131429154;
    //L
    public static final int resIdLowerL = 2131427359;
    public static final int resIdLowerL0 = 2131427597;
    public static final int resIdLowerL1 = 2131427921;
    public static final int resIdLowerL2 = 2131428286;
    public static final int resIdLowerL3 = 2131428568;
    public static final int resIdLowerL4 = 2131428816;
    public static final int resIdLowerL5 = 2131429085;
    public static final int resIdLowerL6 = 2131429155;
    //M
    public static final int resIdLowerM = 2131427360;
    public static final int resIdLowerM0 = 2131427598;
    public static final int resIdLowerM1 = 2131427922;
    public static final int resIdLowerM2 = 2131428287;
    public static final int resIdLowerM3 = 2131428569;
    public static final int resIdLowerM4 = 2131428817;
    public static final int resIdLowerM5 = 2131429086;
    public static final int resIdLowerM6 = 2131429156;
    //N
    public static final int resIdLowerN = 2131427361;
    public static final int resIdLowerN0 = 2131427599;
    public static final int resIdLowerN1 = 2131427923;
    /**
     * N2 at 2131428325 is 38 above M2 at 2131428287.
     */
    public static final int resIdLowerN2 = 2131428325;
    public static final int resIdLowerN3 = 2131428570;
    public static final int resIdLowerN4 = 2131428818;
    public static final int resIdLowerN5 = 2131429087;
    public static final int resIdLowerN6 = 2131429157;
    //O
    public static final int resIdLowerO = 2131427362;
    public static final int resIdLowerO0 = 2131427600;
    public static final int resIdLowerO1 = 2131427924;
    public static final int resIdLowerO2 = 2131428326;
    public static final int resIdLowerO3 = 2131428572;
    public static final int resIdLowerO4 = 2131428820;
    public static final int resIdLowerO5 = 2131429088;
    public static final int resIdLowerO6 = 2131429158;
    //P
    public static final int resIdLowerP = 2131427363;
    public static final int resIdLowerP0 = 2131427601;
    /**
     * P1 at 2131427927 is 3 above O1 at 2131427924.
     */
    public static final int resIdLowerP1 = 2131427927;
    public static final int resIdLowerP2 = 2131428327;
    public static final int resIdLowerP3 = 2131428573;
    public static final int resIdLowerP4 = 2131428826;
    public static final int resIdLowerP5 = 2131429089;
    public static final int resIdLowerP6 = 2131429159;
    //Q
    public static final int resIdLowerQ = 2131427364;
    /**
     * Q0 at 2131427613 is 12 above P0 at 2131427601.
     */
    public static final int resIdLowerQ0 = 2131427613;
    public static final int resIdLowerQ1 = 2131427930;
    public static final int resIdLowerQ2 = 2131428328;
    public static final int resIdLowerQ3 = 2131428574;
    public static final int resIdLowerQ4 = 2131428836;
    public static final int resIdLowerQ5 = 2131429090;
    public static final int resIdLowerQ6 = 2131429160;
    //R
    public static final int resIdLowerR = 2131427365;
    public static final int resIdLowerR0 = 2131427614;
    public static final int resIdLowerR1 = 2131427940;
    /**
     * R2 at 2131428462 is 134 above Q2 at 2131428328, the largest step in the Lower 2 column.
     */
    public static final int resIdLowerR2 = 2131428462;
    public static final int resIdLowerR3 = 2131428575;
    public static final int resIdLowerR4 = 2131428838;
    public static final int resIdLowerR5 = 2131429091;
    public static final int resIdLowerR6 = 2131429161;
    //S
    public static final int resIdLowerS = 2131427366;
    public static final int resIdLowerS0 = 2131427615;
    public static final int resIdLowerS1 = 2131427941;
    public static final int resIdLowerS2 = 2131428466;
    public static final int resIdLowerS3 = 2131428576;
    /**
     * S4 at 2131428852 is 14 above R4 at 2131428838.
     */
    public static final int resIdLowerS4 = 2131428852;
    public static final int resIdLowerS5 = 2131429092;
    public static final int resIdLowerS6 = 2131429162;
    //T
    public static final int resIdLowerT = 2131427367;
    public static final int resIdLowerT0 = 2131427616;
    public static final int resIdLowerT1 = 2131427942;
    public static final int resIdLowerT2 = 2131428514;
    public static final int resIdLowerT3 = 2131428577;
    public static final int resIdLowerT4 = 2131428853;
    public static final int resIdLowerT5 = 2131429093;
    public static final int resIdLowerT6 = 2131429163;
    //U
    public static final int resIdLowerU = 2131427448;
    /**
     * The U base at 2131427448 is 81 above T at 2131427367, ending the run of steps of exactly 1
     * from A at 2131427348.
     */
    public static final int resIdLowerU0 = 2131427617;
    public static final int resIdLowerU1 = 2131427943;
    public static final int resIdLowerU2 = 2131428517;
    public static final int resIdLowerU3 = 2131428579;
    public static final int resIdLowerU4 = 2131428877;
    public static final int resIdLowerU5 = 2131429094;
    public static final int resIdLowerU6 = 2131429164;
    //V
    public static final int resIdLowerV = 2131427449;
    public static final int resIdLowerV0 = 2131427626;
    /**
     * V1 at 2131428047 is 104 above U1 at 2131427943.
     */
    public static final int resIdLowerV1 = 2131428047;
    public static final int resIdLowerV2 = 2131428519;
    public static final int resIdLowerV3 = 2131428599;
    public static final int resIdLowerV4 = 2131428878;
    public static final int resIdLowerV5 = 2131429096;
    public static final int resIdLowerV6 = 2131429165;
    //W
    public static final int resIdLowerW = 2131427450;
    public static final int resIdLowerW0 = 2131427633;
    public static final int resIdLowerW1 = 2131428048;
    public static final int resIdLowerW2 = 2131428520;
    public static final int resIdLowerW3 = 2131428600;
    public static final int resIdLowerW4 = 2131428880;
    public static final int resIdLowerW5 = 2131429098;
    public static final int resIdLowerW6 = 2131429166;
    //X
    public static final int resIdLowerX = 2131427451;
    public static final int resIdLowerX0 = 2131427634;
    public static final int resIdLowerX1 = 2131428049;
    public static final int resIdLowerX2 = 2131428521;
    public static final int resIdLowerX3 = 2131428601;
    /**
     * X4 at 2131428890 is 10 above W4 at 2131428880.
     */
    public static final int resIdLowerX4 = 2131428890;
    public static final int resIdLowerX5 = 2131429101;
    public static final int resIdLowerX6 = 2131429167;
    //Y
    public static final int resIdLowerY = 2131427453;
    public static final int resIdLowerY0 = 2131427635;
    public static final int resIdLowerY1 = 2131428050;
    public static final int resIdLowerY2 = 2131428523;
    public static final int resIdLowerY3 = 2131428602;
    public static final int resIdLowerY4 = 2131428891;
    public static final int resIdLowerY5 = 2131429103;
    public static final int resIdLowerY6 = 2131429168;
    //Z
    public static final int resIdLowerZ = 2131427457;
    /**
     * Z0 at 2131427658 is 23 above Y0 at 2131427635.
     */
    public static final int resIdLowerZ0 = 2131427658;
    public static final int resIdLowerZ1 = 2131428063;
    public static final int resIdLowerZ2 = 2131428524;
    public static final int resIdLowerZ3 = 2131428603;
    public static final int resIdLowerZ4 = 2131428892;
    public static final int resIdLowerZ5 = 2131429104;
    /**
     * Z6 at 2131429169 closes the Lower 6 column, and Upper A6 at 2131429171 follows it in the
     * global order.
     */
    public static final int resIdLowerZ6 = 2131429169;

}
