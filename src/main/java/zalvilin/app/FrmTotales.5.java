package zalvilin.app;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.Locale;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;

public class FrmTotales extends Activity {

    private SQLiteDatabase db;

    private int     piApl10; private float    pdCan07, pdAdi07 ;
    private float   pdPre10;

    private General oGeneral;

    /**
     * Picks the price from the offer's quantity bands. Columns 2 to 11 are band limits and 12 to
     * 21 their prices. The price is taken from column 12 plus the count of leading nonzero limits
     * the quantity reaches. With limits 10, 20, 0, a quantity of 5 gives column 12, 15 gives
     * column 13 and 25 gives column 14. Each row overwrites the result, so the last row wins.
     */
    private void pLeeCanPreOfe10( float fOfeNum, float Can) {
        int iApl = 0;
        float dPre = 0;
        // Negative quantities are matched by their absolute value.
        if (Can < 0) {Can = 0 - Can;}
        if (Can!=0) {

            String Sql = "SELECT * FROM OfertasTab WHERE OfertasTab.fiOfeBNum = " +
                    String.format(Locale.getDefault(),"%03d", (int) fOfeNum);

            Cursor accounts = db.rawQuery(Sql, null);
            if (accounts.moveToFirst()) {
                do {
                    iApl = accounts.getInt(1);
                    if (!(Can<accounts.getFloat( 2) ) && accounts.getFloat( 2) != 0) {
                    if (!(Can<accounts.getFloat( 3) ) && accounts.getFloat( 3) != 0) {
                    if (!(Can<accounts.getFloat( 4) ) && accounts.getFloat( 4) != 0) {
                    if (!(Can<accounts.getFloat( 5) ) && accounts.getFloat( 5) != 0) {
                    if (!(Can<accounts.getFloat( 6) ) && accounts.getFloat( 6) != 0) {
                    if (!(Can<accounts.getFloat( 7) ) && accounts.getFloat( 7) != 0) {
                    if (!(Can<accounts.getFloat( 8) ) && accounts.getFloat( 8) != 0) {
                    if (!(Can<accounts.getFloat( 9) ) && accounts.getFloat( 9) != 0) {
                    if (!(Can<accounts.getFloat( 10)) && accounts.getFloat(10) != 0) {
                        // Reached only when all nine limits in columns 2 to 10 are met. If column
                        // 11 is nonzero and also met, dPre keeps the previous row's value, or 0 on
                        // the first row.
                        if (Can<accounts.getFloat( 11) || accounts.getFloat(11) == 0) {
                            dPre = accounts.getFloat(21);
                        }
                    } else {
                        dPre = accounts.getFloat(20);
                    }
                    } else {
                        dPre = accounts.getFloat(19);
                    }
                    } else {
                        dPre = accounts.getFloat(18);
                    }
                    } else {
                        dPre = accounts.getFloat(17);
                    }
                    } else {
                        dPre = accounts.getFloat(16);
                    }
                    } else {
                        dPre = accounts.getFloat(15);
                    }
                    } else {
                        dPre = accounts.getFloat(14);
                    }
                    } else {
                        dPre = accounts.getFloat(13);
                    }
                    } else {
                        dPre = accounts.getFloat(12);
                    }
                } while (accounts.moveToNext());
            }
            accounts.close();

            // Runs only for a nonzero quantity, so a zero quantity leaves piApl10 and pdPre10 as
            // they were. If no row matches, both fields become 0.
            piApl10 = iApl; pdPre10 = dPre;
        }

    }

    /**
     * Finds the highest quantity tier reached in OfeTabProCan for type "O" or PrxTabProCan for
     * type "P". The climb stops at the first tier whose limit (columns 2 to 11) is not met or
     * whose limit or discount (columns 12 to 21) is zero. With limits 6, 12, 24 and discounts 5,
     * 10, 15, a quantity of 13 gives 12 and 10.
     */
    private void pLeeCanProOfe07(String sTiPrx, String sArtCod, float Can) {
        float dOfeCan = 0;  float dOfeDto = 0;

        if (Can < 0) {Can = 0 - Can;}


        if (sTiPrx.trim().equals("O") && Can!=0) {
            String PrxTClave = sArtCod;
            // When the seventh character of getPlus() is "1", the first 15 key characters are
            // rebuilt through MdShared.RPAD. getPlus() must then hold at least 7 characters and
            // sArtCod at least 15.
            if (oGeneral.getPlus().substring( 6, 7).equals("1")) {PrxTClave = MdShared.RPAD(sArtCod.substring(0, 15),15) + sArtCod.substring(15, sArtCod.length());}

            String Sql = "SELECT * FROM OfeTabProCan WHERE OfeTabProCan.fcOfeTClave = ?";
            // The key is the first 85 characters followed by 35 spaces, so sArtCod needs at least
            // 85 characters.
            String[] args = new String[] { PrxTClave.substring( 0, 85) + MdShared.Repite(" ", 35) };

           Cursor accounts = db.rawQuery(Sql, args);
            if (accounts.moveToFirst()) {
                do {
                    // A row that reaches no tier leaves the values from earlier rows, so the last
                    // row reaching a tier decides.
                    if (Can >= accounts.getFloat(2) && accounts.getFloat( 2) != 0 && accounts.getFloat( 12) != 0) {
                        dOfeCan = accounts.getFloat(2);
                        dOfeDto = accounts.getFloat(12);
                        if (Can >= accounts.getFloat( 3) && accounts.getFloat( 3) != 0 && accounts.getFloat( 13) != 0) {
                            dOfeCan = accounts.getFloat( 3);
                            dOfeDto = accounts.getFloat( 13);
                            if (Can >= accounts.getFloat( 4) && accounts.getFloat( 4) != 0 && accounts.getFloat( 14) != 0) {
                                dOfeCan = accounts.getFloat( 4);
                                dOfeDto = accounts.getFloat( 14);
                                if (Can >= accounts.getFloat( 5) && accounts.getFloat( 5) != 0 && accounts.getFloat( 15) != 0) {
                                    dOfeCan = accounts.getFloat( 5);
                                    dOfeDto = accounts.getFloat( 15);
                                    if (Can >= accounts.getFloat( 6) && accounts.getFloat( 6) != 0 && accounts.getFloat( 16) != 0) {
                                        dOfeCan = accounts.getFloat( 6);
                                        dOfeDto = accounts.getFloat( 16);
                                        if (Can >= accounts.getFloat( 7) && accounts.getFloat( 7) != 0 && accounts.getFloat( 17) != 0) {
                                            dOfeCan = accounts.getFloat( 7);
                                            dOfeDto = accounts.getFloat( 17);
                                            if (Can >= accounts.getFloat( 8) && accounts.getFloat( 8) != 0 && accounts.getFloat( 18) != 0) {
                                                dOfeCan = accounts.getFloat( 8);
                                                dOfeDto = accounts.getFloat( 18);
                                                if (Can >= accounts.getFloat( 9) && accounts.getFloat( 9) != 0 && accounts.getFloat( 19) != 0) {
                                                    dOfeCan = accounts.getFloat( 9);
                                                    dOfeDto = accounts.getFloat( 19);
                                                    if (Can >= accounts.getFloat( 10) && accounts.getFloat( 10) != 0 && accounts.getFloat( 20) != 0) {
                                                        dOfeCan = accounts.getFloat( 10);
                                                        dOfeDto = accounts.getFloat( 20);
                                                        if (Can >= accounts.getFloat( 11) && accounts.getFloat( 11) != 0 && accounts.getFloat( 21) != 0) {
                                                            dOfeCan = accounts.getFloat( 11);
                                                            dOfeDto = accounts.getFloat( 21);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } while (accounts.moveToNext());
            } else {
                // Both values already start at 0, so no row leaves the result at zero.
                dOfeCan = 0; dOfeDto = 0;
            }
            accounts.close();
        }

        if (sTiPrx.trim().equals("P") && Can!=0) {
            // Type "P" keys use the first 95 characters, padded with spaces to 120.
            String PrxTClave = sArtCod.substring( 0, 67 + 28);
            PrxTClave = PrxTClave + MdShared.Repite(" ", 120 - (PrxTClave.length()));
            if (oGeneral.getPlus().substring( 6, 7).equals("1")) {PrxTClave = MdShared.RPAD(PrxTClave.substring(0, 15),15) + PrxTClave.substring(15, PrxTClave.length());}

            String Sql = "SELECT * FROM PrxTabProCan WHERE PrxTabProCan.fcPrxTClave = ?";

            Cursor accounts = db.rawQuery(Sql, new String[] { PrxTClave });
            if (accounts.moveToFirst()) {
                do {
                    if (Can >= accounts.getFloat( 2) && accounts.getFloat( 2) != 0 && accounts.getFloat( 12) != 0) {
                        dOfeCan = accounts.getFloat( 2);
                        dOfeDto = accounts.getFloat( 12);
                        if (Can >= accounts.getFloat( 3) && accounts.getFloat( 3) != 0 && accounts.getFloat( 13) != 0) {
                            dOfeCan = accounts.getFloat( 3);
                            dOfeDto = accounts.getFloat( 13);
                            if (Can >= accounts.getFloat( 4) && accounts.getFloat( 4) != 0 && accounts.getFloat( 14) != 0) {
                                dOfeCan = accounts.getFloat( 4);
                                dOfeDto = accounts.getFloat( 14);
                                if (Can >= accounts.getFloat( 5) && accounts.getFloat( 5) != 0 && accounts.getFloat( 15) != 0) {
                                    dOfeCan = accounts.getFloat( 5);
                                    dOfeDto = accounts.getFloat( 15);
                                    if (Can >= accounts.getFloat( 6) && accounts.getFloat( 6) != 0 && accounts.getFloat( 16) != 0) {
                                        dOfeCan = accounts.getFloat( 6);
                                        dOfeDto = accounts.getFloat( 16);
                                        if (Can >= accounts.getFloat( 7) && accounts.getFloat( 7) != 0 && accounts.getFloat( 17) != 0) {
                                            dOfeCan = accounts.getFloat( 7);
                                            dOfeDto = accounts.getFloat( 17);
                                            if (Can >= accounts.getFloat( 8) && accounts.getFloat( 8) != 0 && accounts.getFloat( 18) != 0) {
                                                dOfeCan = accounts.getFloat( 8);
                                                dOfeDto = accounts.getFloat( 18);
                                                if (Can >= accounts.getFloat( 9) && accounts.getFloat( 9) != 0 && accounts.getFloat( 19) != 0) {
                                                    dOfeCan = accounts.getFloat( 9);
                                                    dOfeDto = accounts.getFloat( 19);
                                                    if (Can >= accounts.getFloat( 10) && accounts.getFloat( 10) != 0 && accounts.getFloat( 20) != 0) {
                                                        dOfeCan = accounts.getFloat( 10);
                                                        dOfeDto = accounts.getFloat( 20);
                                                        if (Can >= accounts.getFloat( 11) && accounts.getFloat( 11) != 0 && accounts.getFloat( 21) != 0) {
                                                            dOfeCan = accounts.getFloat( 11);
                                                            dOfeDto = accounts.getFloat( 21);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } while (accounts.moveToNext());
            }
            accounts.close();
        }

        // Always written: both are 0 for a zero quantity, a type other than "O" or "P", or no
        // reached tier.
        pdCan07 = dOfeCan;  pdAdi07 = dOfeDto;
    }
}
