/*
 * Holds fixed tables of integer ids, grouped into arrays, plus a named int constant for each array
 * position that callers use to pick one entry out of the matching array. Nothing here runs or
 * keeps state beyond class initialization: the arrays are built once when the class loads, and the
 * index constants are compile-time constants. The one rule tying the two together is that a
 * constant named after an array must equal the position of its entry in that array, so reordering
 * or inserting values means renumbering that array's constants. Within each array the values are
 * in ascending numeric order with no repeats, and the same value may sit at different positions in
 * different arrays.
 */
package unnamed;

/**
 * Styleable attribute arrays, each followed by the indices of its attributes.
 */
public final class ResourceIds {

	/**
	 * Eight entries at positions 0 to 7, and the constants below name every one of them. The value
	 * 2130969165 sits at position 3 here but also turns up at position 1 of styleableAttrsFifth
	 * and position 9 of styleableAttrsTwentyFifth, so an index means something only against the
	 * array it is named after. The reference is final but the elements are not, so a write into
	 * this array is seen by every reader of the class.
	 */
	public static final int[] styleableAttrsFirst = new int[]{
			16842964, 16843919, 16844096, 2130969165, 2130969186, 2130969443, 2130969444, 2130969748
	};
	/**
	 * Each index is a static final int set from a literal, so javac copies its value into any code
	 * that reads it. After a renumbering, every class that uses the constant must be recompiled,
	 * or it keeps reading the old position.
	 */
	public static final int styleableAttrsFirst_index0 = 0;
	public static final int styleableAttrsFirst_index1 = 1;
	public static final int styleableAttrsFirst_index2 = 2;
	public static final int styleableAttrsFirst_index3 = 3;
	public static final int styleableAttrsFirst_index4 = 4;
	public static final int styleableAttrsFirst_index5 = 5;
	public static final int styleableAttrsFirst_index6 = 6;
	/**
	 * 7 is the length minus one, the last valid position; any index past the end of an array makes
	 * the read throw ArrayIndexOutOfBoundsException.
	 */
	public static final int styleableAttrsFirst_index7 = 7;

	/**
	 * Two entries, 2130969441 at position 0 and 2130969442 at position 1; callers read them only
	 * through the two constants, not by adding to the first value.
	 */
	public static final int[] styleableAttrsSecond = new int[]{
			2130969441, 2130969442
	};
	public static final int styleableAttrsSecond_index0 = 0;
	public static final int styleableAttrsSecond_index1 = 1;

	/**
	 * Seven entries, all named; a new value added here must go where it keeps the ascending order,
	 * and every constant after it moves up by one.
	 */
	public static final int[] styleableAttrsThird = new int[]{
			2130968654, 2130968665, 2130968667, 2130969293, 2130969499, 2130969550, 2130969921
	};
	public static final int styleableAttrsThird_index0 = 0;
	public static final int styleableAttrsThird_index1 = 1;
	public static final int styleableAttrsThird_index2 = 2;
	public static final int styleableAttrsThird_index3 = 3;
	public static final int styleableAttrsThird_index4 = 4;
	public static final int styleableAttrsThird_index5 = 5;
	public static final int styleableAttrsThird_index6 = 6;

	/**
	 * Nine entries, but the named indices start at 1. Position 0 (16843065) has no constant of its
	 * own, so styleableAttrsFourth_index1 reads 2130969261, the second value listed, not the
	 * first.
	 */
	public static final int[] styleableAttrsFourth = new int[]{
			16843065, 2130969261, 2130969310, 2130969510, 2130969708, 2130969710, 2130969882, 2130969885,
			2130969887
	};
	public static final int styleableAttrsFourth_index1 = 1;
	public static final int styleableAttrsFourth_index2 = 2;
	public static final int styleableAttrsFourth_index3 = 3;
	public static final int styleableAttrsFourth_index4 = 4;
	public static final int styleableAttrsFourth_index5 = 5;
	public static final int styleableAttrsFourth_index6 = 6;
	public static final int styleableAttrsFourth_index7 = 7;
	/**
	 * 8 is the last position of this nine-entry array and reads 2130969887.
	 */
	public static final int styleableAttrsFourth_index8 = 8;

	/**
	 * Eleven entries, all named. The last three values, 2130969566, 2130969568 and 2130969569 at
	 * positions 8 to 10, reappear at positions 12 to 14 of styleableAttrsSeventh and 0 to 2 of
	 * styleableAttrsTwentySecond, so one value needs a different index in each of those arrays.
	 */
	public static final int[] styleableAttrsFifth = new int[]{
			2130968662, 2130969165, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969264,
			2130969566, 2130969568, 2130969569
	};
	public static final int styleableAttrsFifth_index0 = 0;
	public static final int styleableAttrsFifth_index1 = 1;
	public static final int styleableAttrsFifth_index2 = 2;
	public static final int styleableAttrsFifth_index3 = 3;
	public static final int styleableAttrsFifth_index4 = 4;
	public static final int styleableAttrsFifth_index5 = 5;
	public static final int styleableAttrsFifth_index6 = 6;
	public static final int styleableAttrsFifth_index7 = 7;
	public static final int styleableAttrsFifth_index8 = 8;
	public static final int styleableAttrsFifth_index9 = 9;
	public static final int styleableAttrsFifth_index10 = 10;

	/**
	 * A single entry, so index0 is the only position that reads without an exception.
	 */
	public static final int[] styleableAttrsSixth = new int[]{
			2130969347
	};
	public static final int styleableAttrsSixth_index0 = 0;

	/**
	 * Eighteen entries, but the constants below run only from 0 to 16; position 17 (2130969706)
	 * has no constant of its own. The array length is 18, one more than the highest named index
	 * plus one.
	 */
	public static final int[] styleableAttrsSeventh = new int[]{
			16843039, 16843840, 2130968662, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683,
			2130968685, 2130968686, 2130968687, 2130969248, 2130969566, 2130969568, 2130969569, 2130969572,
			2130969703, 2130969706
	};
	public static final int styleableAttrsSeventh_index0 = 0;
	public static final int styleableAttrsSeventh_index1 = 1;
	public static final int styleableAttrsSeventh_index2 = 2;
	public static final int styleableAttrsSeventh_index3 = 3;
	public static final int styleableAttrsSeventh_index4 = 4;
	public static final int styleableAttrsSeventh_index5 = 5;
	public static final int styleableAttrsSeventh_index6 = 6;
	public static final int styleableAttrsSeventh_index7 = 7;
	public static final int styleableAttrsSeventh_index8 = 8;
	public static final int styleableAttrsSeventh_index9 = 9;
	public static final int styleableAttrsSeventh_index10 = 10;
	public static final int styleableAttrsSeventh_index11 = 11;
	public static final int styleableAttrsSeventh_index12 = 12;
	public static final int styleableAttrsSeventh_index13 = 13;
	public static final int styleableAttrsSeventh_index14 = 14;
	public static final int styleableAttrsSeventh_index15 = 15;
	/**
	 * 16 reads 2130969703, the second-to-last value; the last value at 17 is reached only by
	 * literal position.
	 */
	public static final int styleableAttrsSeventh_index16 = 16;

	/**
	 * Thirteen entries with a single named position. Counting from 0, index 3 lands on 2130968978,
	 * the fourth value listed. Positions 8 to 12 hold the same values as positions 0, 1, 3, 4 and
	 * 6 of styleableAttrsFortyFifth.
	 */
	public static final int[] styleableAttrsEighth = new int[]{
			16843071, 16843072, 2130968977, 2130968978, 2130968979, 2130968981, 2130968982, 2130968983,
			2130969080, 2130969081, 2130969083, 2130969084, 2130969086
	};
	/**
	 * The lone constant here; entries added before position 3 would shift the value it reads.
	 */
	public static final int styleableAttrsEighth_index3 = 3;

	/**
	 * Forty-two entries, the second largest array in the class. The constants cover positions 0 to
	 * 37 and 39 to 41; position 38, which holds 2130969706, has no constant. Positions are counted
	 * in the array, not in the list of constants below.
	 */
	public static final int[] styleableAttrsNinth = new int[]{
			16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968990, 2130968991,
			2130968994, 2130968995, 2130968997, 2130968998, 2130968999, 2130969001, 2130969002, 2130969003,
			2130969004, 2130969005, 2130969006, 2130969007, 2130969012, 2130969013, 2130969014, 2130969016,
			2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969177,
			2130969262, 2130969296, 2130969300, 2130969658, 2130969703, 2130969706, 2130969712, 2130969826,
			2130969830
	};
	/**
	 * Indices 0 to 6 read the seven smaller values that open the array; the larger values start at
	 * position 7.
	 */
	public static final int styleableAttrsNinth_index0 = 0;
	public static final int styleableAttrsNinth_index1 = 1;
	public static final int styleableAttrsNinth_index2 = 2;
	public static final int styleableAttrsNinth_index3 = 3;
	public static final int styleableAttrsNinth_index4 = 4;
	public static final int styleableAttrsNinth_index5 = 5;
	public static final int styleableAttrsNinth_index6 = 6;
	public static final int styleableAttrsNinth_index7 = 7;
	public static final int styleableAttrsNinth_index8 = 8;
	public static final int styleableAttrsNinth_index9 = 9;
	public static final int styleableAttrsNinth_index10 = 10;
	public static final int styleableAttrsNinth_index11 = 11;
	public static final int styleableAttrsNinth_index12 = 12;
	public static final int styleableAttrsNinth_index13 = 13;
	public static final int styleableAttrsNinth_index14 = 14;
	public static final int styleableAttrsNinth_index15 = 15;
	public static final int styleableAttrsNinth_index16 = 16;
	public static final int styleableAttrsNinth_index17 = 17;
	public static final int styleableAttrsNinth_index18 = 18;
	public static final int styleableAttrsNinth_index19 = 19;
	public static final int styleableAttrsNinth_index20 = 20;
	public static final int styleableAttrsNinth_index21 = 21;
	public static final int styleableAttrsNinth_index22 = 22;
	public static final int styleableAttrsNinth_index23 = 23;
	public static final int styleableAttrsNinth_index24 = 24;
	public static final int styleableAttrsNinth_index25 = 25;
	public static final int styleableAttrsNinth_index26 = 26;
	public static final int styleableAttrsNinth_index27 = 27;
	public static final int styleableAttrsNinth_index28 = 28;
	public static final int styleableAttrsNinth_index29 = 29;
	public static final int styleableAttrsNinth_index30 = 30;
	public static final int styleableAttrsNinth_index31 = 31;
	public static final int styleableAttrsNinth_index32 = 32;
	public static final int styleableAttrsNinth_index33 = 33;
	public static final int styleableAttrsNinth_index34 = 34;
	public static final int styleableAttrsNinth_index35 = 35;
	public static final int styleableAttrsNinth_index36 = 36;
	/**
	 * 37 reads 2130969703; the next value, 2130969706 at 38, has no constant.
	 */
	public static final int styleableAttrsNinth_index37 = 37;
	/**
	 * The numbering jumps from 37 to 39 because position 38 has no constant. Index 39 still reads
	 * 2130969712, the fortieth value, since each constant is set to its entry's real position.
	 */
	public static final int styleableAttrsNinth_index39 = 39;
	public static final int styleableAttrsNinth_index40 = 40;
	/**
	 * 41 is the last position of the 42-entry array and reads 2130969830.
	 */
	public static final int styleableAttrsNinth_index41 = 41;

	/**
	 * Seven entries, all named. 2130969701 and 2130969720 sit at positions 4 and 6 here but at
	 * positions 1 and 2 of styleableAttrsTwentySixth, a worked case of one value with different
	 * indices.
	 */
	public static final int[] styleableAttrsTenth = new int[]{
			2130968989, 2130969008, 2130969009, 2130969010, 2130969701, 2130969719, 2130969720
	};
	public static final int styleableAttrsTenth_index0 = 0;
	public static final int styleableAttrsTenth_index1 = 1;
	public static final int styleableAttrsTenth_index2 = 2;
	public static final int styleableAttrsTenth_index3 = 3;
	public static final int styleableAttrsTenth_index4 = 4;
	public static final int styleableAttrsTenth_index5 = 5;
	public static final int styleableAttrsTenth_index6 = 6;

	/**
	 * Three entries: 2130969311, 2130969313 and 2130969314. The value 2130969312 between them
	 * lives in styleableAttrsTwentyThird, not here.
	 */
	public static final int[] styleableAttrsEleventh = new int[]{
			2130969311, 2130969313, 2130969314
	};
	public static final int styleableAttrsEleventh_index0 = 0;
	public static final int styleableAttrsEleventh_index1 = 1;
	public static final int styleableAttrsEleventh_index2 = 2;

	/**
	 * Two entries, both named; positions 0 and 1 read 2130969023 and 2130969026.
	 */
	public static final int[] styleableAttrsTwelfth = new int[]{
			2130969023, 2130969026
	};
	public static final int styleableAttrsTwelfth_index0 = 0;
	public static final int styleableAttrsTwelfth_index1 = 1;

	/**
	 * Three entries. Position 1 holds 2130969491, which is also the only entry of
	 * styleableAttrsFortieth, so index1 here and index0 there read the same value from different
	 * arrays.
	 */
	public static final int[] styleableAttrsThirteenth = new int[]{
			2130969024, 2130969491, 2130969702
	};
	public static final int styleableAttrsThirteenth_index0 = 0;
	public static final int styleableAttrsThirteenth_index1 = 1;
	public static final int styleableAttrsThirteenth_index2 = 2;

	/**
	 * Twenty entries, every position from 0 to 19 named. Positions 3 to 9 hold the run 2130969188
	 * to 2130969194, with 2130969197 following at 10.
	 */
	public static final int[] styleableAttrsFourteenth = new int[]{
			2130969038, 2130969039, 2130969087, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192,
			2130969193, 2130969194, 2130969197, 2130969244, 2130969502, 2130969687, 2130969689, 2130969749,
			2130969852, 2130969854, 2130969855, 2130969869
	};
	public static final int styleableAttrsFourteenth_index0 = 0;
	public static final int styleableAttrsFourteenth_index1 = 1;
	public static final int styleableAttrsFourteenth_index2 = 2;
	public static final int styleableAttrsFourteenth_index3 = 3;
	public static final int styleableAttrsFourteenth_index4 = 4;
	public static final int styleableAttrsFourteenth_index5 = 5;
	public static final int styleableAttrsFourteenth_index6 = 6;
	public static final int styleableAttrsFourteenth_index7 = 7;
	public static final int styleableAttrsFourteenth_index8 = 8;
	public static final int styleableAttrsFourteenth_index9 = 9;
	public static final int styleableAttrsFourteenth_index10 = 10;
	public static final int styleableAttrsFourteenth_index11 = 11;
	public static final int styleableAttrsFourteenth_index12 = 12;
	public static final int styleableAttrsFourteenth_index13 = 13;
	public static final int styleableAttrsFourteenth_index14 = 14;
	public static final int styleableAttrsFourteenth_index15 = 15;
	public static final int styleableAttrsFourteenth_index16 = 16;
	public static final int styleableAttrsFourteenth_index17 = 17;
	public static final int styleableAttrsFourteenth_index18 = 18;
	/**
	 * 19 is the last position and reads 2130969869.
	 */
	public static final int styleableAttrsFourteenth_index19 = 19;

	/**
	 * Two entries, 2130969385 and 2130969386, both named.
	 */
	public static final int[] styleableAttrsFifteenth = new int[]{
			2130969385, 2130969386
	};
	public static final int styleableAttrsFifteenth_index0 = 0;
	public static final int styleableAttrsFifteenth_index1 = 1;

	/**
	 * Six entries; the constants name 0 and 2 to 5. Position 1 (2130969165) has no constant, so
	 * index2 reads 2130969195, the third value.
	 */
	public static final int[] styleableAttrsSixteenth = new int[]{
			2130969037, 2130969165, 2130969195, 2130969262, 2130969712, 2130969717
	};
	public static final int styleableAttrsSixteenth_index0 = 0;
	public static final int styleableAttrsSixteenth_index2 = 2;
	public static final int styleableAttrsSixteenth_index3 = 3;
	public static final int styleableAttrsSixteenth_index4 = 4;
	public static final int styleableAttrsSixteenth_index5 = 5;

	/**
	 * Two entries. Position 0 holds 2130968677, the only value of styleableAttrsNineteenth.
	 */
	public static final int[] styleableAttrsSeventeenth = new int[]{
			2130968677, 2130968678
	};
	public static final int styleableAttrsSeventeenth_index0 = 0;
	public static final int styleableAttrsSeventeenth_index1 = 1;

	/**
	 * Seventeen entries. Positions 13 and 14 (2130969703 and 2130969706) have no constants, so the
	 * list below jumps from 12 to 15. Position 0 holds 16842766, the same value found at position
	 * 0 of styleableAttrsFortySixth and styleableAttrsFiftyThird.
	 */
	public static final int[] styleableAttrsEighteenth = new int[]{
			16842766, 2130968662, 2130968663, 2130968940, 2130969165, 2130969177, 2130969203, 2130969204,
			2130969262, 2130969294, 2130969501, 2130969629, 2130969658, 2130969703, 2130969706, 2130969712,
			2130969915
	};
	public static final int styleableAttrsEighteenth_index0 = 0;
	public static final int styleableAttrsEighteenth_index1 = 1;
	public static final int styleableAttrsEighteenth_index2 = 2;
	public static final int styleableAttrsEighteenth_index3 = 3;
	public static final int styleableAttrsEighteenth_index4 = 4;
	public static final int styleableAttrsEighteenth_index5 = 5;
	public static final int styleableAttrsEighteenth_index6 = 6;
	public static final int styleableAttrsEighteenth_index7 = 7;
	public static final int styleableAttrsEighteenth_index8 = 8;
	public static final int styleableAttrsEighteenth_index9 = 9;
	public static final int styleableAttrsEighteenth_index10 = 10;
	public static final int styleableAttrsEighteenth_index11 = 11;
	public static final int styleableAttrsEighteenth_index12 = 12;
	/**
	 * 15 reads 2130969712, and 16 reads 2130969915, the last value.
	 */
	public static final int styleableAttrsEighteenth_index15 = 15;
	public static final int styleableAttrsEighteenth_index16 = 16;

	/**
	 * A single entry, read only through index0.
	 */
	public static final int[] styleableAttrsNineteenth = new int[]{
			2130968677
	};
	public static final int styleableAttrsNineteenth_index0 = 0;

	/**
	 * Two entries, 2130969361 and 2130969448, both named.
	 */
	public static final int[] styleableAttrsTwentieth = new int[]{
			2130969361, 2130969448
	};
	public static final int styleableAttrsTwentieth_index0 = 0;
	public static final int styleableAttrsTwentieth_index1 = 1;

	/**
	 * Three entries, the two smaller values first, as the ascending order requires.
	 */
	public static final int[] styleableAttrsTwentyFirst = new int[]{
			16843017, 16843264, 2130969245
	};
	public static final int styleableAttrsTwentyFirst_index0 = 0;
	public static final int styleableAttrsTwentyFirst_index1 = 1;
	public static final int styleableAttrsTwentyFirst_index2 = 2;

	/**
	 * Four entries, the same four values as positions 12 to 15 of styleableAttrsSeventh. The
	 * constants name 0 to 2; position 3 (2130969572) has no constant.
	 */
	public static final int[] styleableAttrsTwentySecond = new int[]{
			2130969566, 2130969568, 2130969569, 2130969572
	};
	public static final int styleableAttrsTwentySecond_index0 = 0;
	public static final int styleableAttrsTwentySecond_index1 = 1;
	public static final int styleableAttrsTwentySecond_index2 = 2;

	/**
	 * Two entries, 2130969308 and 2130969312.
	 */
	public static final int[] styleableAttrsTwentyThird = new int[]{
			2130969308, 2130969312
	};
	public static final int styleableAttrsTwentyThird_index0 = 0;
	public static final int styleableAttrsTwentyThird_index1 = 1;

	/**
	 * A single entry, 16843296, at position 0.
	 */
	public static final int[] styleableAttrsTwentyFourth = new int[]{
			16843296
	};
	public static final int styleableAttrsTwentyFourth_index0 = 0;

	/**
	 * Twenty-one entries. Positions 17 and 18 (2130969703 and 2130969706) have no constants, so
	 * index19 reads 2130969750 and index20 reads 2130969751. Positions 1 to 4 hold 16843191 to
	 * 16843194, the same values that fill positions 0 to 3 of styleableAttrsTwentyEighth.
	 */
	public static final int[] styleableAttrsTwentyFifth = new int[]{
			16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968662, 2130968663, 2130969096,
			2130969165, 2130969295, 2130969297, 2130969298, 2130969299, 2130969301, 2130969302, 2130969658,
			2130969703, 2130969706, 2130969750, 2130969751
	};
	public static final int styleableAttrsTwentyFifth_index0 = 0;
	public static final int styleableAttrsTwentyFifth_index1 = 1;
	public static final int styleableAttrsTwentyFifth_index2 = 2;
	public static final int styleableAttrsTwentyFifth_index3 = 3;
	public static final int styleableAttrsTwentyFifth_index4 = 4;
	public static final int styleableAttrsTwentyFifth_index5 = 5;
	public static final int styleableAttrsTwentyFifth_index6 = 6;
	public static final int styleableAttrsTwentyFifth_index7 = 7;
	public static final int styleableAttrsTwentyFifth_index8 = 8;
	public static final int styleableAttrsTwentyFifth_index9 = 9;
	public static final int styleableAttrsTwentyFifth_index10 = 10;
	public static final int styleableAttrsTwentyFifth_index11 = 11;
	public static final int styleableAttrsTwentyFifth_index12 = 12;
	public static final int styleableAttrsTwentyFifth_index13 = 13;
	public static final int styleableAttrsTwentyFifth_index14 = 14;
	public static final int styleableAttrsTwentyFifth_index15 = 15;
	public static final int styleableAttrsTwentyFifth_index16 = 16;
	public static final int styleableAttrsTwentyFifth_index19 = 19;
	public static final int styleableAttrsTwentyFifth_index20 = 20;

	/**
	 * Three entries, with values shared with positions 4 and 6 of styleableAttrsTenth.
	 */
	public static final int[] styleableAttrsTwentySixth = new int[]{
			2130968988, 2130969701, 2130969720
	};
	public static final int styleableAttrsTwentySixth_index0 = 0;
	public static final int styleableAttrsTwentySixth_index1 = 1;
	public static final int styleableAttrsTwentySixth_index2 = 2;

	/**
	 * Ten entries. The constants skip position 0 (16843277) and position 5 (2130969549), so index4
	 * reads 2130969129 and index6 reads 2130969648.
	 */
	public static final int[] styleableAttrsTwentySeventh = new int[]{
			16843277, 2130969126, 2130969127, 2130969128, 2130969129, 2130969549, 2130969648, 2130969993,
			2130969994, 2130969995
	};
	public static final int styleableAttrsTwentySeventh_index1 = 1;
	public static final int styleableAttrsTwentySeventh_index2 = 2;
	public static final int styleableAttrsTwentySeventh_index3 = 3;
	public static final int styleableAttrsTwentySeventh_index4 = 4;
	public static final int styleableAttrsTwentySeventh_index6 = 6;
	public static final int styleableAttrsTwentySeventh_index7 = 7;
	public static final int styleableAttrsTwentySeventh_index8 = 8;
	public static final int styleableAttrsTwentySeventh_index9 = 9;

	/**
	 * Ten entries, all named. Positions 0 to 3 hold the four consecutive values 16843191 to
	 * 16843194, and position 9 holds 2130969367, which also sits at position 8 of
	 * styleableAttrsThirtySeventh.
	 */
	public static final int[] styleableAttrsTwentyEighth = new int[]{
			16843191, 16843192, 16843193, 16843194, 2130969345, 2130969354, 2130969355, 2130969362,
			2130969363, 2130969367
	};
	public static final int styleableAttrsTwentyEighth_index0 = 0;
	public static final int styleableAttrsTwentyEighth_index1 = 1;
	public static final int styleableAttrsTwentyEighth_index2 = 2;
	public static final int styleableAttrsTwentyEighth_index3 = 3;
	public static final int styleableAttrsTwentyEighth_index4 = 4;
	public static final int styleableAttrsTwentyEighth_index5 = 5;
	public static final int styleableAttrsTwentyEighth_index6 = 6;
	public static final int styleableAttrsTwentyEighth_index7 = 7;
	public static final int styleableAttrsTwentyEighth_index8 = 8;
	public static final int styleableAttrsTwentyEighth_index9 = 9;

	/**
	 * Twelve entries. The constants cover 0 to 6 and then 10 and 11. Positions 7, 8 and 9
	 * (2130969703, 2130969706 and 2130969744) have no constants, so index10 reads 2130969750.
	 */
	public static final int[] styleableAttrsTwentyNinth = new int[]{
			16843237, 2130968980, 2130968990, 2130968992, 2130968993, 2130968994, 2130969658, 2130969703,
			2130969706, 2130969744, 2130969750, 2130969751
	};
	public static final int styleableAttrsTwentyNinth_index0 = 0;
	public static final int styleableAttrsTwentyNinth_index1 = 1;
	public static final int styleableAttrsTwentyNinth_index2 = 2;
	public static final int styleableAttrsTwentyNinth_index3 = 3;
	public static final int styleableAttrsTwentyNinth_index4 = 4;
	public static final int styleableAttrsTwentyNinth_index5 = 5;
	public static final int styleableAttrsTwentyNinth_index6 = 6;
	public static final int styleableAttrsTwentyNinth_index10 = 10;
	public static final int styleableAttrsTwentyNinth_index11 = 11;

	/**
	 * Two entries whose values match styleableAttrsThirtyFirst exactly. Each new int[] builds its
	 * own array, so a write into one does not change the other.
	 */
	public static final int[] styleableAttrsThirtieth = new int[]{
			2130968975, 2130969916
	};
	public static final int styleableAttrsThirtieth_index0 = 0;
	public static final int styleableAttrsThirtieth_index1 = 1;

	/**
	 * Same two values in the same order as styleableAttrsThirtieth, so the two arrays' constants
	 * carry the same numbers 0 and 1.
	 */
	public static final int[] styleableAttrsThirtyFirst = new int[]{
			2130968975, 2130969916
	};
	public static final int styleableAttrsThirtyFirst_index0 = 0;
	public static final int styleableAttrsThirtyFirst_index1 = 1;

	/**
	 * Two entries, 2130969703 and 2130969706. The same pair sits at positions with no constants in
	 * several other arrays here, but in this array both positions are named.
	 */
	public static final int[] styleableAttrsThirtySecond = new int[]{
			2130969703, 2130969706
	};
	public static final int styleableAttrsThirtySecond_index0 = 0;
	public static final int styleableAttrsThirtySecond_index1 = 1;

	/**
	 * Three entries. It differs from styleableAttrsThirtyFourth only at position 0 (16843958 here,
	 * 16842804 there), so index1 and index2 read the same values in both arrays.
	 */
	public static final int[] styleableAttrsThirtyThird = new int[]{
			16843958, 16844159, 2130969447
	};
	public static final int styleableAttrsThirtyThird_index0 = 0;
	public static final int styleableAttrsThirtyThird_index1 = 1;
	public static final int styleableAttrsThirtyThird_index2 = 2;

	/**
	 * Position 0 holds 16842804; positions 1 and 2 match styleableAttrsThirtyThird.
	 */
	public static final int[] styleableAttrsThirtyFourth = new int[]{
			16842804, 16844159, 2130969447
	};
	public static final int styleableAttrsThirtyFourth_index0 = 0;
	public static final int styleableAttrsThirtyFourth_index1 = 1;
	public static final int styleableAttrsThirtyFourth_index2 = 2;

	/**
	 * Two entries, 2130969025 and 2130969372, both named.
	 */
	public static final int[] styleableAttrsThirtyFifth = new int[]{
			2130969025, 2130969372
	};
	public static final int styleableAttrsThirtyFifth_index0 = 0;
	public static final int styleableAttrsThirtyFifth_index1 = 1;

	/**
	 * Three entries, all named, read at positions 0 to 2.
	 */
	public static final int[] styleableAttrsThirtySixth = new int[]{
			2130969544, 2130969757, 2130969853
	};
	public static final int styleableAttrsThirtySixth_index0 = 0;
	public static final int styleableAttrsThirtySixth_index1 = 1;
	public static final int styleableAttrsThirtySixth_index2 = 2;

	/**
	 * Eleven entries, all named. 2130969367 sits at position 8 here, position 9 of
	 * styleableAttrsTwentyEighth and position 19 of styleableAttrsThirtyNinth, so the same value
	 * takes three different indices.
	 */
	public static final int[] styleableAttrsThirtySeventh = new int[]{
			2130968662, 2130969165, 2130969344, 2130969349, 2130969350, 2130969353, 2130969365, 2130969366,
			2130969367, 2130969376, 2130969506
	};
	public static final int styleableAttrsThirtySeventh_index0 = 0;
	public static final int styleableAttrsThirtySeventh_index1 = 1;
	public static final int styleableAttrsThirtySeventh_index2 = 2;
	public static final int styleableAttrsThirtySeventh_index3 = 3;
	public static final int styleableAttrsThirtySeventh_index4 = 4;
	public static final int styleableAttrsThirtySeventh_index5 = 5;
	public static final int styleableAttrsThirtySeventh_index6 = 6;
	public static final int styleableAttrsThirtySeventh_index7 = 7;
	public static final int styleableAttrsThirtySeventh_index8 = 8;
	public static final int styleableAttrsThirtySeventh_index9 = 9;
	public static final int styleableAttrsThirtySeventh_index10 = 10;

	/**
	 * Two entries. 2130969255 at position 0 also sits at position 4 of styleableAttrsThirtyNinth.
	 */
	public static final int[] styleableAttrsThirtyEighth = new int[]{
			2130969255, 2130969507
	};
	public static final int styleableAttrsThirtyEighth_index0 = 0;
	public static final int styleableAttrsThirtyEighth_index1 = 1;

	/**
	 * Twenty-three entries. The constants run 0 to 20; positions 21 and 22 (2130969703 and
	 * 2130969706) have no constants, so the array is two longer than its highest index plus one.
	 */
	public static final int[] styleableAttrsThirtyNinth = new int[]{
			16842964, 16842973, 16843039, 2130969165, 2130969255, 2130969344, 2130969346, 2130969348,
			2130969349, 2130969350, 2130969351, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358,
			2130969359, 2130969360, 2130969364, 2130969367, 2130969506, 2130969703, 2130969706
	};
	public static final int styleableAttrsThirtyNinth_index0 = 0;
	public static final int styleableAttrsThirtyNinth_index1 = 1;
	public static final int styleableAttrsThirtyNinth_index2 = 2;
	public static final int styleableAttrsThirtyNinth_index3 = 3;
	public static final int styleableAttrsThirtyNinth_index4 = 4;
	public static final int styleableAttrsThirtyNinth_index5 = 5;
	public static final int styleableAttrsThirtyNinth_index6 = 6;
	public static final int styleableAttrsThirtyNinth_index7 = 7;
	public static final int styleableAttrsThirtyNinth_index8 = 8;
	public static final int styleableAttrsThirtyNinth_index9 = 9;
	public static final int styleableAttrsThirtyNinth_index10 = 10;
	public static final int styleableAttrsThirtyNinth_index11 = 11;
	public static final int styleableAttrsThirtyNinth_index12 = 12;
	public static final int styleableAttrsThirtyNinth_index13 = 13;
	public static final int styleableAttrsThirtyNinth_index14 = 14;
	public static final int styleableAttrsThirtyNinth_index15 = 15;
	public static final int styleableAttrsThirtyNinth_index16 = 16;
	public static final int styleableAttrsThirtyNinth_index17 = 17;
	public static final int styleableAttrsThirtyNinth_index18 = 18;
	public static final int styleableAttrsThirtyNinth_index19 = 19;
	/**
	 * 20 reads 2130969506, the last named position.
	 */
	public static final int styleableAttrsThirtyNinth_index20 = 20;

	/**
	 * A single entry, 2130969491, also at position 1 of styleableAttrsThirteenth.
	 */
	public static final int[] styleableAttrsFortieth = new int[]{
			2130969491
	};
	public static final int styleableAttrsFortieth_index0 = 0;

	/**
	 * Two entries, both named.
	 */
	public static final int[] styleableAttrsFortyFirst = new int[]{
			2130969511, 2130969920
	};
	public static final int styleableAttrsFortyFirst_index0 = 0;
	public static final int styleableAttrsFortyFirst_index1 = 1;

	/**
	 * A single entry, read only at position 0.
	 */
	public static final int[] styleableAttrsFortySecond = new int[]{
			2130969325
	};
	public static final int styleableAttrsFortySecond_index0 = 0;

	/**
	 * A single entry, 2130968684, read only at position 0.
	 */
	public static final int[] styleableAttrsFortyThird = new int[]{
			2130968684
	};
	public static final int styleableAttrsFortyThird_index0 = 0;

	/**
	 * Ten entries, all named. The values step by one except between 2130969095 and 2130969097.
	 * From position 5 on, a position cannot be found by subtracting 2130969091 from the value:
	 * 2130969097 - 2130969091 = 6, but the value sits at position 5.
	 */
	public static final int[] styleableAttrsFortyFourth = new int[]{
			2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969097, 2130969098, 2130969099,
			2130969100, 2130969101
	};
	public static final int styleableAttrsFortyFourth_index0 = 0;
	public static final int styleableAttrsFortyFourth_index1 = 1;
	public static final int styleableAttrsFortyFourth_index2 = 2;
	public static final int styleableAttrsFortyFourth_index3 = 3;
	public static final int styleableAttrsFortyFourth_index4 = 4;
	public static final int styleableAttrsFortyFourth_index5 = 5;
	public static final int styleableAttrsFortyFourth_index6 = 6;
	public static final int styleableAttrsFortyFourth_index7 = 7;
	public static final int styleableAttrsFortyFourth_index8 = 8;
	public static final int styleableAttrsFortyFourth_index9 = 9;

	/**
	 * Eleven entries. Positions 7 and 8 (2130969703 and 2130969706) have no constants, so index9
	 * reads 2130969750 and index10 reads 2130969751.
	 */
	public static final int[] styleableAttrsFortyFifth = new int[]{
			2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969703,
			2130969706, 2130969750, 2130969751
	};
	public static final int styleableAttrsFortyFifth_index0 = 0;
	public static final int styleableAttrsFortyFifth_index1 = 1;
	public static final int styleableAttrsFortyFifth_index2 = 2;
	public static final int styleableAttrsFortyFifth_index3 = 3;
	public static final int styleableAttrsFortyFifth_index4 = 4;
	public static final int styleableAttrsFortyFifth_index5 = 5;
	public static final int styleableAttrsFortyFifth_index6 = 6;
	public static final int styleableAttrsFortyFifth_index9 = 9;
	public static final int styleableAttrsFortyFifth_index10 = 10;

	/**
	 * Twenty-two entries. Position 1 (16842788) has no constant, so the list below goes from
	 * index0 straight to index2, which reads 16843078.
	 */
	public static final int[] styleableAttrsFortySixth = new int[]{
			16842766, 16842788, 16843078, 16843486, 16843487, 2130969252, 2130969253, 2130969374, 2130969375,
			2130969834, 2130969835, 2130969836, 2130969837, 2130969838, 2130969842, 2130969843, 2130969844,
			2130969848, 2130969882, 2130969883, 2130969884, 2130969886
	};
	public static final int styleableAttrsFortySixth_index0 = 0;
	public static final int styleableAttrsFortySixth_index2 = 2;
	public static final int styleableAttrsFortySixth_index3 = 3;
	public static final int styleableAttrsFortySixth_index4 = 4;
	public static final int styleableAttrsFortySixth_index5 = 5;
	public static final int styleableAttrsFortySixth_index6 = 6;
	public static final int styleableAttrsFortySixth_index7 = 7;
	public static final int styleableAttrsFortySixth_index8 = 8;
	public static final int styleableAttrsFortySixth_index9 = 9;
	public static final int styleableAttrsFortySixth_index10 = 10;
	public static final int styleableAttrsFortySixth_index11 = 11;
	public static final int styleableAttrsFortySixth_index12 = 12;
	public static final int styleableAttrsFortySixth_index13 = 13;
	public static final int styleableAttrsFortySixth_index14 = 14;
	public static final int styleableAttrsFortySixth_index15 = 15;
	public static final int styleableAttrsFortySixth_index16 = 16;
	public static final int styleableAttrsFortySixth_index17 = 17;
	public static final int styleableAttrsFortySixth_index18 = 18;
	public static final int styleableAttrsFortySixth_index19 = 19;
	public static final int styleableAttrsFortySixth_index20 = 20;
	public static final int styleableAttrsFortySixth_index21 = 21;

	/**
	 * Eight entries, all named; positions 0 to 7 read them in ascending order.
	 */
	public static final int[] styleableAttrsFortySeventh = new int[]{
			16843039, 2130968610, 2130968623, 2130968659, 2130968662, 2130968663, 2130969165, 2130969497
	};
	public static final int styleableAttrsFortySeventh_index0 = 0;
	public static final int styleableAttrsFortySeventh_index1 = 1;
	public static final int styleableAttrsFortySeventh_index2 = 2;
	public static final int styleableAttrsFortySeventh_index3 = 3;
	public static final int styleableAttrsFortySeventh_index4 = 4;
	public static final int styleableAttrsFortySeventh_index5 = 5;
	public static final int styleableAttrsFortySeventh_index6 = 6;
	public static final int styleableAttrsFortySeventh_index7 = 7;

	/**
	 * A single entry, 2130969916, which is also position 1 of styleableAttrsThirtieth and
	 * styleableAttrsThirtyFirst.
	 */
	public static final int[] styleableAttrsFortyEighth = new int[]{
			2130969916
	};
	public static final int styleableAttrsFortyEighth_index0 = 0;

	/**
	 * Three entries, all named.
	 */
	public static final int[] styleableAttrsFortyNinth = new int[]{
			16842754, 16842994, 16843087
	};
	public static final int styleableAttrsFortyNinth_index0 = 0;
	public static final int styleableAttrsFortyNinth_index1 = 1;
	public static final int styleableAttrsFortyNinth_index2 = 2;

	/**
	 * Twenty-six entries, all named. The values climb by one from 2130969770 but skip 2130969793.
	 * Up to position 22, position equals value minus 2130969770 (2130969792 is at 22). From 23 on
	 * it is value minus 2130969771 (2130969794 is at 23), so read by the constants, never by
	 * arithmetic on values.
	 */
	public static final int[] styleableAttrsFiftieth = new int[]{
			2130969770, 2130969771, 2130969772, 2130969773, 2130969774, 2130969775, 2130969776, 2130969777,
			2130969778, 2130969779, 2130969780, 2130969781, 2130969782, 2130969783, 2130969784, 2130969785,
			2130969786, 2130969787, 2130969788, 2130969789, 2130969790, 2130969791, 2130969792, 2130969794,
			2130969795, 2130969796
	};
	public static final int styleableAttrsFiftieth_index0 = 0;
	public static final int styleableAttrsFiftieth_index1 = 1;
	public static final int styleableAttrsFiftieth_index2 = 2;
	public static final int styleableAttrsFiftieth_index3 = 3;
	public static final int styleableAttrsFiftieth_index4 = 4;
	public static final int styleableAttrsFiftieth_index5 = 5;
	public static final int styleableAttrsFiftieth_index6 = 6;
	public static final int styleableAttrsFiftieth_index7 = 7;
	public static final int styleableAttrsFiftieth_index8 = 8;
	public static final int styleableAttrsFiftieth_index9 = 9;
	public static final int styleableAttrsFiftieth_index10 = 10;
	public static final int styleableAttrsFiftieth_index11 = 11;
	public static final int styleableAttrsFiftieth_index12 = 12;
	public static final int styleableAttrsFiftieth_index13 = 13;
	public static final int styleableAttrsFiftieth_index14 = 14;
	public static final int styleableAttrsFiftieth_index15 = 15;
	public static final int styleableAttrsFiftieth_index16 = 16;
	public static final int styleableAttrsFiftieth_index17 = 17;
	public static final int styleableAttrsFiftieth_index18 = 18;
	public static final int styleableAttrsFiftieth_index19 = 19;
	public static final int styleableAttrsFiftieth_index20 = 20;
	public static final int styleableAttrsFiftieth_index21 = 21;
	public static final int styleableAttrsFiftieth_index22 = 22;
	public static final int styleableAttrsFiftieth_index23 = 23;
	public static final int styleableAttrsFiftieth_index24 = 24;
	/**
	 * 25 is the last position and reads 2130969796.
	 */
	public static final int styleableAttrsFiftieth_index25 = 25;

	/**
	 * Sixteen entries. The constants name 0 to 10, 12 and 14. Positions 11 (16844165), 13
	 * (2130969242) and 15 (2130969829) have no constants, so index12 reads 2130969233 and index14
	 * reads 2130969801.
	 */
	public static final int[] styleableAttrsFiftyFirst = new int[]{
			16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
			16843108, 16843692, 16844165, 2130969233, 2130969242, 2130969801, 2130969829
	};
	public static final int styleableAttrsFiftyFirst_index0 = 0;
	public static final int styleableAttrsFiftyFirst_index1 = 1;
	public static final int styleableAttrsFiftyFirst_index2 = 2;
	public static final int styleableAttrsFiftyFirst_index3 = 3;
	public static final int styleableAttrsFiftyFirst_index4 = 4;
	public static final int styleableAttrsFiftyFirst_index5 = 5;
	public static final int styleableAttrsFiftyFirst_index6 = 6;
	public static final int styleableAttrsFiftyFirst_index7 = 7;
	public static final int styleableAttrsFiftyFirst_index8 = 8;
	public static final int styleableAttrsFiftyFirst_index9 = 9;
	public static final int styleableAttrsFiftyFirst_index10 = 10;
	public static final int styleableAttrsFiftyFirst_index12 = 12;
	public static final int styleableAttrsFiftyFirst_index14 = 14;

	/**
	 * A single entry, 2130969827, read at position 0.
	 */
	public static final int[] styleableAttrsFiftySecond = new int[]{
			2130969827
	};
	public static final int styleableAttrsFiftySecond_index0 = 0;

	/**
	 * Sixty-five entries, the largest array in the class. The constants cover 0 to 54 and 57 to
	 * 64. Positions 55 and 56 (2130969703 and 2130969706) have no constants. Any entry inserted
	 * before position 55 shifts every later constant.
	 */
	public static final int[] styleableAttrsFiftyThird = new int[]{
			16842766, 16842906, 16843039, 16843071, 16843088, 2130968950, 2130968951, 2130968952, 2130968953,
			2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130969107,
			2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969169, 2130969170, 2130969171,
			2130969172, 2130969173, 2130969174, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182,
			2130969183, 2130969184, 2130969187, 2130969257, 2130969258, 2130969259, 2130969260, 2130969265,
			2130969266, 2130969267, 2130969268, 2130969577, 2130969578, 2130969579, 2130969580, 2130969581,
			2130969615, 2130969616, 2130969617, 2130969623, 2130969624, 2130969625, 2130969703, 2130969706,
			2130969736, 2130969737, 2130969738, 2130969739, 2130969740, 2130969761, 2130969762, 2130969763
	};
	/**
	 * Indices 0 to 4 read the five smaller values that open the array; the larger values begin at
	 * 5 with 2130968950.
	 */
	public static final int styleableAttrsFiftyThird_index0 = 0;
	public static final int styleableAttrsFiftyThird_index1 = 1;
	public static final int styleableAttrsFiftyThird_index2 = 2;
	public static final int styleableAttrsFiftyThird_index3 = 3;
	public static final int styleableAttrsFiftyThird_index4 = 4;
	public static final int styleableAttrsFiftyThird_index5 = 5;
	public static final int styleableAttrsFiftyThird_index6 = 6;
	public static final int styleableAttrsFiftyThird_index7 = 7;
	public static final int styleableAttrsFiftyThird_index8 = 8;
	public static final int styleableAttrsFiftyThird_index9 = 9;
	public static final int styleableAttrsFiftyThird_index10 = 10;
	public static final int styleableAttrsFiftyThird_index11 = 11;
	public static final int styleableAttrsFiftyThird_index12 = 12;
	public static final int styleableAttrsFiftyThird_index13 = 13;
	public static final int styleableAttrsFiftyThird_index14 = 14;
	public static final int styleableAttrsFiftyThird_index15 = 15;
	public static final int styleableAttrsFiftyThird_index16 = 16;
	public static final int styleableAttrsFiftyThird_index17 = 17;
	public static final int styleableAttrsFiftyThird_index18 = 18;
	public static final int styleableAttrsFiftyThird_index19 = 19;
	public static final int styleableAttrsFiftyThird_index20 = 20;
	public static final int styleableAttrsFiftyThird_index21 = 21;
	public static final int styleableAttrsFiftyThird_index22 = 22;
	public static final int styleableAttrsFiftyThird_index23 = 23;
	public static final int styleableAttrsFiftyThird_index24 = 24;
	public static final int styleableAttrsFiftyThird_index25 = 25;
	public static final int styleableAttrsFiftyThird_index26 = 26;
	public static final int styleableAttrsFiftyThird_index27 = 27;
	public static final int styleableAttrsFiftyThird_index28 = 28;
	public static final int styleableAttrsFiftyThird_index29 = 29;
	public static final int styleableAttrsFiftyThird_index30 = 30;
	public static final int styleableAttrsFiftyThird_index31 = 31;
	public static final int styleableAttrsFiftyThird_index32 = 32;
	public static final int styleableAttrsFiftyThird_index33 = 33;
	public static final int styleableAttrsFiftyThird_index34 = 34;
	public static final int styleableAttrsFiftyThird_index35 = 35;
	public static final int styleableAttrsFiftyThird_index36 = 36;
	public static final int styleableAttrsFiftyThird_index37 = 37;
	public static final int styleableAttrsFiftyThird_index38 = 38;
	public static final int styleableAttrsFiftyThird_index39 = 39;
	public static final int styleableAttrsFiftyThird_index40 = 40;
	public static final int styleableAttrsFiftyThird_index41 = 41;
	public static final int styleableAttrsFiftyThird_index42 = 42;
	public static final int styleableAttrsFiftyThird_index43 = 43;
	public static final int styleableAttrsFiftyThird_index44 = 44;
	public static final int styleableAttrsFiftyThird_index45 = 45;
	public static final int styleableAttrsFiftyThird_index46 = 46;
	public static final int styleableAttrsFiftyThird_index47 = 47;
	public static final int styleableAttrsFiftyThird_index48 = 48;
	public static final int styleableAttrsFiftyThird_index49 = 49;
	public static final int styleableAttrsFiftyThird_index50 = 50;
	public static final int styleableAttrsFiftyThird_index51 = 51;
	public static final int styleableAttrsFiftyThird_index52 = 52;
	public static final int styleableAttrsFiftyThird_index53 = 53;
	/**
	 * 54 reads 2130969625, the last value before the two positions without constants.
	 */
	public static final int styleableAttrsFiftyThird_index54 = 54;
	/**
	 * The numbering jumps from 54 to 57. Index 57 reads 2130969736 because each constant matches
	 * its entry's real position, not a count of the constants.
	 */
	public static final int styleableAttrsFiftyThird_index57 = 57;
	public static final int styleableAttrsFiftyThird_index58 = 58;
	public static final int styleableAttrsFiftyThird_index59 = 59;
	public static final int styleableAttrsFiftyThird_index60 = 60;
	public static final int styleableAttrsFiftyThird_index61 = 61;
	public static final int styleableAttrsFiftyThird_index62 = 62;
	public static final int styleableAttrsFiftyThird_index63 = 63;
	/**
	 * 64 reads 2130969763, the last of the 65 values.
	 */
	public static final int styleableAttrsFiftyThird_index64 = 64;

	/**
	 * Three entries. Position 0 holds 16842804, the same value found at position 0 of
	 * styleableAttrsNinth, styleableAttrsThirtyFourth and styleableAttrsFiftyFifth.
	 */
	public static final int[] styleableAttrsFiftyFourth = new int[]{
			16842804, 2130969175, 2130969176
	};
	public static final int styleableAttrsFiftyFourth_index0 = 0;
	public static final int styleableAttrsFiftyFourth_index1 = 1;
	public static final int styleableAttrsFiftyFourth_index2 = 2;

	/**
	 * Seven entries, all named. The only larger value, 2130968662, comes last at position 6,
	 * keeping the array in ascending order.
	 */
	public static final int[] styleableAttrsFiftyFifth = new int[]{
			16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968662
	};
	public static final int styleableAttrsFiftyFifth_index0 = 0;
	public static final int styleableAttrsFiftyFifth_index1 = 1;
	public static final int styleableAttrsFiftyFifth_index2 = 2;
	public static final int styleableAttrsFiftyFifth_index3 = 3;
	public static final int styleableAttrsFiftyFifth_index4 = 4;
	public static final int styleableAttrsFiftyFifth_index5 = 5;
	public static final int styleableAttrsFiftyFifth_index6 = 6;

}
