/*
 * Keeps a temporary per-VAT-type table (TmpIvas) on an SQLite database handed in by the caller.
 * Acerado empties the table, IniIVAS seeds one zeroed row per applicable VAT type plus a 0% row,
 * the Acumula* methods overwrite amount columns of one type's row, and LeeTmpIvas reads a row back
 * into a TmpIvas bean. Every statement is built by string concatenation and run on the shared bd
 * handle. The update methods only touch rows that already exist, so they change nothing for a type
 * that IniIVAS did not insert.
 */
package zalvilin.bbdd;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import zalvilin.beans.TmpIvas;

public class GestorTmpIvas {
    /**
     * Database shared by every method; the caller opens it and owns it, and this class never
     * closes it.
     */
    private SQLiteDatabase bd;
    
	public GestorTmpIvas(SQLiteDatabase bd) {
		this.bd = bd;
	}	
	
    /**
     * Returns null when no row has this type; otherwise builds the bean from the first row only,
     * with column 0 read as the int type and columns 1 to 17 as floats in table order.
     */
    public TmpIvas LeeTmpIvas(int TmpTip) throws SQLException {
    	// Devuelve un bean TmpIvas relleno con datos de la tabla TmpIVAS
    	
    	TmpIvas oTmp = null;
    	Cursor c;
    	String sql = "SELECT * FROM TmpIVAS WHERE TmpIVAS.fiTmpTip = " + TmpTip;
    	c = bd.rawQuery(sql, null);
		if (c.moveToFirst()) { 
			oTmp = new TmpIvas(
					c.getInt(0),
					c.getFloat(1),
					c.getFloat(2),
					c.getFloat(3),
					c.getFloat(4),
		        	c.getFloat(5),
		        	c.getFloat(6),
		        	c.getFloat(7), 
		        	c.getFloat(8), 
		        	c.getFloat(9), 
		        	c.getFloat(10),
		        	c.getFloat(11), 
		        	c.getFloat(12), 
		        	c.getFloat(13),
		        	c.getFloat(14),        	
		        	c.getFloat(15), 
		        	c.getFloat(16), 
		        	c.getFloat(17)); 		        	
	    }
		c.close();
	    return oTmp; 		
    }
    
	/**
	 * Returns the regime code found for km (-1 if no Regimen row matches), or 0 if anything
	 * throws, in which case the inserts done so far are not undone.
	 */
	public int IniIVAS(String pFecha, int km) throws SQLException {
		float tipiva, tipreq; 
	    String fechaFact, fecha;
	    int aux = 0, regCod, tipo;
	    Cursor x, qIvas = null;
		
		try {
			// *** REGIMEN

	        // Leer el tipo de régimen...(las imp. lin del tipo de régimen mandan)
			regCod = -1; // Por si regimen es = null poner valor por def
			String sql = "SELECT * FROM Regimen WHERE Regimen.fiRegCod = " + String.format(Locale.getDefault(),"%d", km);
			x = bd.rawQuery(sql, null);
			// When several Regimen rows match, the last one to hit a case decides: column 3 equal
			// to "1" gives 0, and "2" gives the int in column 2.
			if (x.moveToFirst()){
				do{
					if (x.getString(3).trim().equals("1")){
						regCod = 0;
					}
					if (x.getString(3).trim().equals("2")){
						regCod = x.getInt(2);
					}		
				} while(x.moveToNext());
			}
			x.close();		
			
			// *** IVAS por fecha ***/
			fecha = pFecha;
	        // pFecha must be dd/mm/yyyy with at least 10 characters, or substring throws and the
	        // method returns 0; the result is yyyymmdd so it compares correctly as text.
	        fechaFact = fecha.substring(6,10) + fecha.substring(3,5) + fecha.substring(0,2); // aaaa + mm + dd
			// el corte de lectura depende del tipo de iva recepcionado
			sql = "SELECT * FROM Ivas ORDER BY Ivas.fcIvaFec DESC"; 
			// Every Ivas row is visited, newest date first; none is skipped by the ordering
			// itself.
			qIvas = bd.rawQuery(sql, null);
			if(qIvas.moveToFirst()){
				do {
					tipo = qIvas.getInt(0);
			        tipiva = qIvas.getFloat(1);
					tipreq = qIvas.getFloat(2);
					String ivaRec = qIvas.getString(3);
			        //Si no esta cargado hay que rellenar la tabla con valores en 0
					aux = ExecuteScalar("Select fiTmpTip from TmpIvas WHERE TmpIvas.fiTmpTip = " + String.format(Locale.getDefault(), "%d", tipo));
					// si fechaFact es mayor o igual a ivaRec ....
					if (aux<0 && !(fechaFact.compareTo(ivaRec) <= 0 && fechaFact.compareTo(ivaRec) != 0)){
						// se añade tipo, tipiva, tipreq , el resto de campos por defecto a 0...
						sql = "INSERT INTO TmpIvas(";   
						sql = sql + "fiTmpTip, fdTmpIva, fdTmpReq, fdTmpSub, fdTmpBaD, fdTmpDto, fdTmpBas, ";
						sql = sql + "fdTmpBasPV, fdTmpBasTR, fdTmpCiva, fdTmpCivaPV, fdTmpCivaTR, fdTmpCreq, ";
						sql = sql + "fdTmpCreqPV, fdTmpCreqTR, fdTmpBasProm, fdTmpCivaSC, fdTmpCreqSC)";
						sql = sql + " VALUES (";
						sql = sql + String.format(Locale.getDefault(), "%d", tipo) + ",";
						// %.2f follows the default locale, which may write a decimal comma (2,50);
						// replacing it with a dot keeps the value a single SQL numeric literal.
						sql = sql + String.format(Locale.getDefault(), "%.2f", tipiva).replace(",", ".") + ",";
						sql = sql + String.format(Locale.getDefault(), "%.2f", tipreq).replace(",", ".") + ",";
						sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
						sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
						sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
						sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
						sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
						sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
						sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
						sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
						sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
						sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
						sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
						sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
						sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
						sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
						sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ")"; 		
						bd.execSQL(sql);
					}				
				} while (qIvas.moveToNext());
			}
			qIvas.close();
	
			// Insertar el iva al 0 %
			sql = "INSERT INTO TmpIvas(";   
			sql = sql + "fiTmpTip, fdTmpIva, fdTmpReq, fdTmpSub, fdTmpBaD, fdTmpDto, fdTmpBas, ";
			sql = sql + "fdTmpBasPV, fdTmpBasTR, fdTmpCiva, fdTmpCivaPV, fdTmpCivaTR, fdTmpCreq, ";
			sql = sql + "fdTmpCreqPV, fdTmpCreqTR, fdTmpBasProm, fdTmpCivaSC, fdTmpCreqSC)";
			sql = sql + " VALUES (";
			sql = sql + String.format(Locale.getDefault(), "%d", 0) + ",";
			sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
			sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
			sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
			sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
			sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
			sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
			sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
			sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
			sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
			sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
			sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
			sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
			sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
			sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
			sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
			sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ",";
			sql = sql + String.format(Locale.getDefault(), "%.2f",0f).replace(",", ".") + ")"; 		
			bd.execSQL(sql);
			return regCod;
		} catch (Exception e) {
			// Only qIvas is closed here; the method then falls through to return 0.
			if (qIvas != null && !qIvas.isClosed()) qIvas.close();
        }
	   
		return 0;
	}
	
	/**
	 * Returns the int in the first column of the first row, or -1 when the query yields no row or
	 * the read fails, because getInt on a cursor left before or after the rows throws.
	 */
	public int ExecuteScalar(String sql){
		Cursor qTmp;
		qTmp = bd.rawQuery(sql,  null);	    	    
		try {
			qTmp.moveToNext();
			int r = qTmp.getInt(0);
			qTmp.close();
			return r;
		} catch (Exception e) {
			qTmp.close();
			return -1;
		}		
	}
	/**
	 * Accepts only exactly 10 characters after trimming that parse as dd/MM/yyyy; non-lenient
	 * parsing rejects out-of-range parts such as day 32 or month 13 instead of rolling them over.
	 */
	public boolean isValidDate(String inDate) {
	    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("es_ES"));
	    dateFormat.setLenient(false);
	    // toPattern() is "dd/MM/yyyy", so its length of 10 is the required input length.
	    if (inDate.trim().length() != dateFormat.toPattern().length()) {
	        return false;
	    }
	    try {
	      dateFormat.parse(inDate.trim());
	    }
	    catch (ParseException pe) {
	        return false;
	    }
	    return true;
	}	
	
	public void Acerado() throws SQLException {
		// Vacía la tabla TmpIvas
		
		try {
			// A null where-clause deletes every row; any failure is printed and swallowed, not
			// thrown.
			bd.delete("TmpIvas", null, null); 
		}catch (Exception e){
			e.printStackTrace();
		}			
	}	
	/**
	 * Overwrites, rather than adds to, the subtotal and base columns of the row for TmpTip; errors
	 * are printed and swallowed.
	 */
	public void Acumula(int TmpTip, float TmpSub, float TmpBaD, float TmpBasPV, float TmpBasTR, float TmpBasProm) throws SQLException {
	
		try {
			// Actualiza los datos de la tabla TmpIVAS para el tipo de iva pasado
			String sql;
			sql = "UPDATE TmpIVAS ";
			// String.valueOf(float) always writes a dot decimal separator, so unlike IniIVAS no
			// locale handling is needed; large or small values come out in exponent form such as
			// 1.0E7, which SQLite also reads as a number.
			sql = sql + "SET fdTmpSub = " + String.valueOf(TmpSub) + ", "
					+ "fdTmpBaD = " + String.valueOf(TmpBaD) + ", "
					+ "fdTmpBasPV = " + String.valueOf(TmpBasPV) + ", "
					+ "fdTmpBasTR = " + String.valueOf(TmpBasTR) + ", "
					+ "fdTmpBasProm = " + String.valueOf(TmpBasProm) + " "
					+ "WHERE TmpIVAS.fiTmpTip = " + TmpTip + ";";
			
			bd.execSQL(sql);
		}catch(Exception e){
			e.printStackTrace();
		}
	
	}
	/**
	 * Overwrites the eight VAT and surcharge amount columns for one type; unlike Acumula, an SQL
	 * failure is not caught and reaches the caller.
	 */
	public void AcumulaIVAS(int TmpTip, 
			float TmpCiva, 
			float TmpCivaSC, 
			float TmpCivaPV, 
			float TmpCivaTR, 
			float TmpCreq, 
			float TmpCreqSC,
			float TmpCreqPV, 
            float TmpCreqTR
             ) throws SQLException {
    	
    	String sql = "UPDATE TmpIVAS "
    			+ "SET fdTmpCiva = " + String.valueOf(TmpCiva) + ", "
    			+ "fdTmpCivaSC = " + String.valueOf(TmpCivaSC) + ", "
    			+ "fdTmpCivaPV = " + String.valueOf(TmpCivaPV) + ", "
    			+ "fdTmpCivaTR = " + String.valueOf(TmpCivaTR) + ", "
    			+ "fdTmpCreq = " + String.valueOf(TmpCreq) + ","
    			+ "fdTmpCreqSC = " + String.valueOf(TmpCreqSC) + ","
    			+ "fdTmpCreqPV = " + String.valueOf(TmpCreqPV) + ","
    			+ "fdTmpCreqTR = " + String.valueOf(TmpCreqTR)
    			+ " WHERE TmpIVAS.fiTmpTip = " + TmpTip; 
    	
    	
    	bd.execSQL(sql);
    }
    /**
     * Sets only the discount and base columns for one type, leaving the rest as they were.
     */
    public void AcumulaI(int TmpTip, float TmpDto, float TmpBas) throws SQLException {
    	String sql = "UPDATE TmpIVAS "
    			+ "SET fdTmpDto = " + String.valueOf(TmpDto) + ", "
    			+ "fdTmpBas = " + String.valueOf(TmpBas)
    			+ " WHERE TmpIVAS.fiTmpTip = " + TmpTip;
    	bd.execSQL(sql);
    }
    /**
     * Sets only fdTmpBas, so it replaces the value written by AcumulaI or Acumula for the same
     * type.
     */
    public void AcumulaBas(int TmpTip, float TmpBas) throws SQLException {
    	String sql = "UPDATE TmpIVAS "
    			+ "SET fdTmpBas = " + String.valueOf(TmpBas)
    			+ " WHERE TmpIVAS.fiTmpTip = " + TmpTip;
    	bd.execSQL(sql);
    }
    /**
     * Sets the same two columns Acumula writes first (fdTmpSub, fdTmpBaD) without touching the PV,
     * TR or Prom bases.
     */
    public void AcumulaSubBas(int TmpTip, float TmpSub, float TmpBaD) throws SQLException {
    	
    	String sql = "UPDATE TmpIVAS "
    			+ "SET fdTmpSub = " + String.valueOf(TmpSub) + ", "
    			+ "fdTmpBaD = " + String.valueOf(TmpBaD)
    			+ " WHERE TmpIVAS.fiTmpTip = " + TmpTip;
    	
    	bd.execSQL(sql);
    }
	
}
