package zalvilin.uti;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import androidx.fragment.app.DialogFragment;
import java.util.Locale;
import zalvilin.beans.Cliente;
import zalvilin.beans.General;
import zalvilin.beans.MdShared;
import zalvilin.beans.PedidosLin;

public class ArtiDialogFragment extends DialogFragment implements
		DialogoTRZ.onSubmitListener,DialogoTexto.onSubmitListener,DialogoEAN.onSubmitListener, DialogoPrevi.onSubmitListener {
	public SQLiteDatabase db;
	private String pcOfCla = "";
	private int piOfTip;
	private int piOfApl;
	private float pdOfPor, pdOfVal, pdOfDesRES, pdOfPreRES;
	private String pcOfTipRES = "";
	private String pcOfeMensa = "";
	private String pcOfDes = "";
	private int piApl10 = 0;
	private float pdPre10 = 0f; 
	private int piPreTip;
	private String pcPreCla = "";
	private String pcPreMensa = "";
	private float pdPrePor;
	private float pdPreVal;
	public Cliente oCliente;
	public General oGeneral;

	public interface onSubmitListener {
		public void setOnSubmitListener(String fcBc ,PedidosLin oLin,boolean fbRevisa, boolean fbSoloTRZ);
	}	
	
	private void AceraOfertas() {
		// Aceramos Datos Ofertas
		this.piOfTip = 0;
		this.piOfApl = 0;
		this.pcOfCla = "";
		this.pdOfPor = 0;
		this.pdOfVal = 0;
		this.pdOfDesRES = 0;
		this.pdOfPreRES = 0;
		this.pcOfTipRES = "";
		this.pcOfeMensa = "";
		this.pcOfDes = "";
		
	}
	
	
	private void pLeeCanPreOfe10(float fnOferta, float pnCanti) {
		
		String lcSql="";
		int lnOfeAplicada=0;
		float lnPrecio = 0f;
		
				
		// A negative quantity is priced the same as its positive value.
		if (pnCanti < 0)
		{
					pnCanti = 0 - pnCanti;
		}
				 // A zero quantity leaves piApl10 and pdPre10 as they were.
				 if (pnCanti == 0f)
					 return;
		
			 // Cargamos la oferta  
			 lcSql = "SELECT * FROM OfertasTab WHERE OfertasTab.fiOfeBNum = "+String.format(Locale.getDefault(),"%03d", (int)fnOferta);
			   

		Cursor cursor = db.rawQuery(lcSql,null);				
				
		if (cursor.moveToFirst()) {
		do {
				
				// Every row overwrites the result, so with several rows the last one wins.
				lnOfeAplicada = cursor.getInt(1);
							
					// Precio del primer tramo que cubre la cantidad; si ninguno la cubre se mantiene el anterior
					if (pnCanti <= cursor.getFloat(2) || cursor.getFloat(2) == 0 ) { 
							    
								  lnPrecio = cursor.getFloat(12); 
					
					} else   if (pnCanti <= cursor.getFloat(3) || cursor.getFloat(3) == 0 ) { 
									
								  lnPrecio = cursor.getFloat(13); 
									
					} else   if (pnCanti <= cursor.getFloat(4) || cursor.getFloat(4) == 0 ) { 
											      
								  lnPrecio = cursor.getFloat(14); 
									
					} else   if (pnCanti <= cursor.getFloat(5) || cursor.getFloat(5) == 0 ) { 
											      
								  lnPrecio = cursor.getFloat(15); 
									
					} else   if (pnCanti <= cursor.getFloat(6) || cursor.getFloat(6) == 0 ) { 
												 
								  lnPrecio = cursor.getFloat(16); 
									
					} else   if (pnCanti <= cursor.getFloat(7) || cursor.getFloat(7) == 0 ) { 
												 
								  lnPrecio = cursor.getFloat(17); 
									
					} else   if (pnCanti <= cursor.getFloat(8) || cursor.getFloat(8) == 0 ) { 
												 
								  lnPrecio = cursor.getFloat(18); 
									
					} else   if (pnCanti <= cursor.getFloat(9) || cursor.getFloat(9) == 0 ) { 
												 
								  lnPrecio = cursor.getFloat(19); 
									
					} else   if (pnCanti <= cursor.getFloat(10) || cursor.getFloat(10) == 0 ) { 
												 
								  lnPrecio = cursor.getFloat(20); 
					
					} else   if (pnCanti <= cursor.getFloat(11) || cursor.getFloat(11) == 0 ) { 
												 
								  lnPrecio = cursor.getFloat(21);
					}
				
		}while(cursor.moveToNext());
		}
	
				
		cursor.close();
		this.piApl10 = lnOfeAplicada;
		this.pdPre10 = lnPrecio;
		
	}

	
	private void fxPrE(boolean pParcial) {

		// Only runs when the 22nd character of getCliSW() is "1"; the string must be at least 22
		// characters long or substring throws.
		if ( oCliente.getCliSW().substring(21,22).trim().equals("1"))
		{
			// When pParcial is false, the fields already loaded are reused.
			if ( pParcial == true )
			{
				AceraPrE() ;
				LeeCondicionesPRE() ;
			}
			// With no condition key, pcPreMensa keeps its previous text.
			if ( pcPreCla.trim().equals("") )
				return ;
			// Types not listed here leave pcPreMensa unchanged.
			switch (piPreTip)
			{
			case 4:	 //Descuento directo
				pcPreMensa = "DTO. " + MdShared.fFormataVer( this.pdPreVal, 2).trim() + "%";
				break;

			case 7:	 // Promo A + B
				// If either quantity is zero, the generic label is shown instead.
				if (  this.pdPreVal != 0f && this.pdPrePor != 0 )
				{
					pcPreMensa = "PROM. " + MdShared.fFormataVer( this.pdPreVal, oGeneral.getDeciCan()).trim() + " + " +MdShared.fFormataVer(this.pdPrePor, oGeneral.getDeciCan());
				}
				else
				{
					pcPreMensa = "PROM. A + B" ;
				}
				break;

			case 8:	  //Importe Dto.
				pcPreMensa = "IMP.DTO. " +MdShared.fFormataVer( this.pdPreVal, oGeneral.getDeciPre()).trim() ;
				break;

			case 9:
				pcPreMensa = "DTO.TABLA " + MdShared.fFormataVer( this.pdPreVal, 0) ;
				break;

			case 10:
				pcPreMensa = "DTO.TABLA " + MdShared.fFormataVer( this.pdPreVal, 0) ;
				break;

			case 2:	  //AxB
				pcPreMensa = "AxB  "+ MdShared.fFormataVer( this.pdPreVal, oGeneral.getDeciCan() ).trim()+" + "+MdShared.fFormataVer( this.pdPrePor, oGeneral.getDeciCan()).trim();
				break;

			case 3:	 //Obsequio
				pcPreMensa = "OBSQ."+MdShared.fFormataVer( this.pdPreVal, oGeneral.getDeciCan()) .trim()+" + " +MdShared.fFormataVer( this.pdPrePor, oGeneral.getDeciCan()).trim();
				break;
			}
	
		}else  // Limpiamos todo
		{
			AceraPrE();
		}
	}
	


}
