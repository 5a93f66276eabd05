/*
 * Checks the control digit of a 20-character account against a bank identifier. A three-digit
 * prefix from the identifier is joined to the account with its ninth character zeroed, giving 23
 * digits. These are weighted, summed and reduced to one digit, which must equal that ninth
 * character.
 */
package ru.torteza.rma.utils;

public class BikAccountVerifier {
    private static int[] KOEFS = new int[]{7, 1, 3, 7, 1, 3, 7, 1, 3, 7, 1, 3, 7, 1, 3, 7, 1, 3, 7, 1, 3, 7, 1};
    public static final int RKC = 1;
    public static final int KREDIT = 2;
    public static final int KVAL = 3;
    
    /**
     * Returns true when either argument is null. Throws IllegalArgumentException for an account
     * that is not 20 characters long, or for any non-digit left after the letter mapping.
     */
    public static boolean verify(String bic, String account, int type) {
        if(bic == null || account == null)
            return true;
        if(account.length() != 20)
            throw new IllegalArgumentException("Длина счета должна быть 20 символов");
        
        StringBuilder sb = new StringBuilder();
        
        // For a nine-character identifier both branches yield three characters, so the built
        // string has 3 + 8 + 1 + 11 = 23 digits, one for each weight.
        if(type == RKC)
            sb.append("0").append(bic.charAt(4)).append(bic.charAt(5));
        else
            sb.append(bic.substring(6));
        
        if(type == KVAL){
            account = account.replace('A', '0');
            account = account.replace('B', '1');
            account = account.replace('C', '2');
            account = account.replace('E', '3');
            account = account.replace('H', '4');
            account = account.replace('K', '5');
            account = account.replace('M', '6');
            account = account.replace('P', '7');
            account = account.replace('T', '8');
            account = account.replace('X', '9');
        }
        
        sb.append(account.substring(0, 8)).append("0").append(account.substring(9));
        
        int[] mas = strToMas(sb.toString());
        int summ = 0;
        for (int i = 0; i < 23; i++) {
            summ += (mas[i] * KOEFS[i] % 10);
        }
        // Example: a total of 47 gives 7, then 21, then 1, so the ninth account character must be
        // '1'.
        summ %= 10;
        summ *= 3;
        summ %= 10;
        if((account.charAt(8) + "").equals(summ + ""))
            return true;
        else
            return false;
    }
    
    private static int[] strToMas(String src) {
        int[] mas = new int[src.length()];
        int i = 0;
        try {
            for (i = 0; i < mas.length; i++) {
                mas[i] = Integer.parseInt(src.charAt(i) + "");
            }
        } catch (Exception ex){
            throw new IllegalArgumentException("Не могу преобразовать символ строки: "+src+" в позиции "+i);
        }
        return mas;
    }
    
}
