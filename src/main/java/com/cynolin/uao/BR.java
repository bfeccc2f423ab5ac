package com.cynolin.uao;

/**
 * Ids of this module's bindable variables and properties, in the order the data-binding mapper's
 * convertBrIdToString table lists them (0 to 17, names in string order).
 */
public class BR {
  public static final int _all = 0;

  public static final int atype = 1;

  public static final int errordata = 2;

  public static final int event = 3;

  public static final int item = 4;

  public static final int mobile = 5;

  public static final int nomineeitem = 6;

  public static final int otpFive = 7;

  public static final int otpFour = 8;

  public static final int otpOne = 9;

  public static final int otpSix = 10;

  public static final int otpThree = 11;

  public static final int otpTwo = 12;

  public static final int toolTip = 13;

  public static final int uploadDocModel = 14;

  public static final int viewModel = 15;

  public static final int viewmodel = 16;

  public static final int vm = 17;
}
