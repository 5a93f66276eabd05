/*
 * Checks a wallet number's shape and its two trailing check digits. The first digit gives the
 * length of the part X that follows, which must be "1001", so only a first digit of 4 passes. Y is
 * the middle part and Z is the last two digits.
 */
package ru.torteza.rma.providers.yandex;

public class YandexValidator {
	
	public boolean validate(String account) {
		
		if (!account.matches("^[1-9][0-9]*(([0-9][1-9]$)|([1-9][0-9]$))")) {
			return false;
		}

		int N = Character.digit(account.charAt(0), 10); // первая цифра - длина X
		int len = account.length();
		
		if (len < 12)
			return false;

		String X = account.substring(1, 1 + N);

		if (!X.equals("1001"))
			return false;
			
		// The end index simplifies to len - 2, so Y is everything between X and Z.
		String Y = account.substring(1 + N, 1 + N + len - N - 3);
		String Z = account.substring(len - 2);

		if (Y.length() > 20)
			return false;
			
		if (getAccountNumberRedundancy(X, Y).equals(Z))
			return true;
		else
			return false;
	}
	
	private int[] strToArray(String digits, int num) {
		int[] result = new int[num];
		int length = digits.length();
		for (int i = 0; i < num; i++) {
			if (i >= length)
				result[i] = 0;
			else
				result[i] =  Character.digit(digits.charAt(length - i - 1), 10);
		}
		return result;
	}
	
	// контрольные цифры номера по X и Y
	private String getAccountNumberRedundancy(String X, String Y) {
		int[] XA = strToArray(X, 10);
		int[] YA = strToArray(Y, 20);		
		int val = 0;
		int A = 70;
		for (int i = 0; i < 30; i++) {
			int T = 0;
			if (i < 20) {
				if (YA[i] == 0)
					T = 10;
				else
					T = YA[i];
			}
			else {
				if (XA[i - 20] == 0)
					T = 10;
				else
					T = XA[i - 20];
			}
			// Over 30 positions, taking Y's digits from the right and then X's, each zero counts
			// as 10. val stays within 0 to 98, so val + 1 always formats to two digits.
			val = (val + T * A % 99) % 99;
			A = A * 13 % 99;
		}
		return String.format("%02d", val + 1);
	}
	
    
}
