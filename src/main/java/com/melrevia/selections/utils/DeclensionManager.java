package com.melrevia.selections.utils;

public class DeclensionManager {


    public static String declensionDays(int n, String sost, String sosta, String sostov) {
        // Picks a Russian plural form: 1 gives sost, 2–4 give sosta, and everything else gives
        // sostov. So 21 gives sost, and both 12 and 112 give sostov.
        if (n > 100) n = n % 100;
        if (n > 20) n = n % 10;
        switch (n) {
            case 1: return sost;
            case 2:
            case 3:
            case 4: return sosta;
            default: return sostov;
        }
    }
}
