package zalvilin.app;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import java.util.Locale;
import zalvilin.bbdd.GestorArt;
import zalvilin.bbdd.GestorPedLIN;
import zalvilin.beans.Articulo;
import zalvilin.beans.PedidosLin;
import zalvilin.ficha.ScrollViewListener;
import zalvilin.uti.ArtiDialogFragment;

public class FrmFichaGRE extends Fragment implements View.OnClickListener,ScrollViewListener, ArtiDialogFragment.onSubmitListener {
	 
    private GestorArt gestorART;
    private GestorPedLIN gestorPEDLIN;

    private PedidosLin oPedidosLin;
    private Articulo oArticulo;
 

    int piNumFila =1 ;
  
    
    private TextView recyclableTextView;
    
    private SQLiteDatabase db;   
    
    boolean plFichaModifica;
    boolean plYapulsado=false;
    boolean plArtRepe=false;
    boolean plNoNego=false;
    private boolean plAltaLinea;
  
    private int piTabNego;

    private float pfPantaDensity;

  
    private int piPantawidth;
    private int piPantaheight;
   
   
    private int piDE;

    
    /**
     * These static values are shared by all instances of this fragment. Together they form the
     * order key passed to every gestorPEDLIN call, with pcShEmisor converted by StringToInteger
     * each time.
     */
    private static int piShEjer;
    private static int piShCentro;
    private static String pcShSerie;
    private static String pcShEmisor;
    private static float pdShNumero;
    private static String pcShPedido;
 

  
    private boolean plHayImg;
    private String pcArt;
    private String pcPress;
    private String pcCli;
    private String[][] pcMatrizCaducidad;
    private String pcProvNota;

    private boolean plNotaE=false;
       


	private void RevisarCaducidadAgrupacion(String cFamilia) {
	  
		String cComando; 
		String[] laArgs;
		Cursor miCursorGRE;
		String lcArtAnt ="";
		int lestaEnPress=0;
		int liFila=0;
		
		boolean llCadMes=false;
		boolean llCadTri=false;
      
		
		// With plNotaE the rows come from FichaGREN and are also filtered by pcProvNota. Otherwise
		// FichaGRE is read by client alone. Both queries use the same column order, so the indexes
		// below fit either one.
		if (plNotaE){
			cComando="SELECT DISTINCT FG.fcChagNArt, FG.fiChagNPress, Art.fcArtDes, Art.fcArtRes,  FG.fcChagNDia, FG.fdChagNAC, FG.fdChagNACD, FG.fcChagNTipCad, FG.fcChagNCli,  FG.fiChagNDE " +
                	 " FROM FichaGREN FG, Articulos  Art " +
                	 " WHERE FG.fcChagNCli = ? " +
                	 " AND FG.fiChagNDE = "+String.format(java.util.Locale.getDefault(), "%d",piDE)+" " +
                	 " AND FG.fiChagNFam = " + cFamilia + " " +
                	 " AND TRIM(FG.fcChagNArt) <> ''  " +
                	 " AND FG.fcChagNArt = Art.fcArtCodigo  " +
                	 " AND FG.fiChagNPress = Art.fiArtPrese " +
                	 " AND FG.fcChagNProv  = ?" +
                	 " ORDER BY FG.fcChagNArt ASC, FG.fiChagNPress ASC, FG.fcChagNDia DESC ";	
			laArgs=new String[]{String.valueOf(pcCli), String.valueOf(pcProvNota)};
               
			}
			else{
				cComando="SELECT DISTINCT FG.fcChagArt, FG.fiChagPress, Art.fcArtDes, Art.fcArtRes, " +
	                "FG.fcChagDia, FG.fdChagAC, FG.fdChagACD, FG.fcChagTipCad, " +
	                " FG.fcChagCli, FG.fiChagDE " +
	                " FROM FichaGRE FG, Articulos  Art " +
	                " WHERE FG.fcChagCli = ? " +
	                " AND FG.fiChagDE = "+String.format(java.util.Locale.getDefault(), "%d",piDE)+" " +
	                " AND FG.fiChagFam = " + cFamilia + " " +
	                " AND TRIM(FG.fcChagArt) <> ''  " +
	                " AND FG.fcChagArt = Art.fcArtCodigo " +
	                " AND FG.fiChagPress = Art.fiArtPrese " +
	                " ORDER BY FG.fcChagArt ASC, FG.fiChagPress ASC, FG.fcChagDia DESC ";	
				laArgs=new String[]{String.valueOf(pcCli)};
			}
            miCursorGRE =db.rawQuery(cComando,laArgs);
            if (miCursorGRE.moveToFirst()) {
            	
            	do {

                    String lctCodArt=miCursorGRE.getString(0);
                 	miCursorGRE.getFloat(5);
                 	miCursorGRE.getFloat(6);
                 	String lctTipCad=miCursorGRE.getString(7);
                 
                 	// The trimmed article code marks when a new article starts. A change of press
                 	// alone does not reset liFila or lestaEnPress.
                 	if (!lcArtAnt.trim().equals(lctCodArt.trim())){
                		lestaEnPress=1;
                		liFila=0;
                 		lcArtAnt=lctCodArt;
                 	}	
                 	
                 	liFila=liFila+1;
                 	
                 	// Solo cuentan las dos primeras filas de cada articulo con tipo de caducidad 1
                 	if (lctTipCad.trim().equals("1") && liFila<3 && lestaEnPress==1){
                 		if (liFila==1){
                 			llCadMes=true;
                 			break;
                 		}
                 		if (liFila==2) llCadTri=true;
                 		lestaEnPress=0;
                 	}
                 	
            } 	while(miCursorGRE.moveToNext());
            
            }
            
            if (llCadTri){
            	pcMatrizCaducidad[piNumFila][0]="2";
            	for (int liIndi = 1; liIndi<26 ; liIndi++) {
            		pcMatrizCaducidad[piNumFila][liIndi]="0";
                }
           	
            }	
            // This check runs after llCadTri, so monthly wins over quarterly. Column 0 gets "1" or
            // "2", and columns 1 to 25 are set to "0". pcMatrizCaducidad must already have row
            // piNumFila with at least 26 columns.
            if (llCadMes){
            	pcMatrizCaducidad[piNumFila][0]="1";
            	for (int liIndi = 1; liIndi<26 ; liIndi++) {
            		pcMatrizCaducidad[piNumFila][liIndi]="0";
                }
            }	
}	

    public TextView makeTableRowWithText(String codFila, int bgColor, String texto, int ancho, int alto) {
        // Each call makes a new TextView. The field only ever holds the last cell built, and the
        // caller owns the returned view.
        recyclableTextView = new TextView(getActivity());
		recyclableTextView.setText(texto);

        if (codFila.trim().equals("CF")){
		 recyclableTextView.setTypeface(null,Typeface.BOLD_ITALIC);
		}
           
		 if (codFila.trim().equals("HF") || codFila.trim().equals("HS"))
		    	recyclableTextView.setTextColor(getResources().getColor (R.color.white));	
		    else recyclableTextView.setTextColor(getResources().getColor (R.color.gris_oscuro));	
        // Text size depends on width below 1000 and on density bands. CF2 counts with CF and HF
        // here, so bold header codes may differ in style but still share sizes.
        if (piPantawidth <1000) {	    	
        	if (codFila.trim().equals("HF") || codFila.trim().equals("CF") || codFila.trim().equals("CF2") ) {
        		if (pfPantaDensity <2)
    				if (pfPantaDensity <=1.4)
    		    		recyclableTextView.setTextSize(13);
    				else recyclableTextView.setTextSize(10);
        		else
        	    	if (pfPantaDensity > 3)
        	    		recyclableTextView.setTextSize(9);
        			else 
        				if (FrmStart.cshLicencia.trim().equals("CES"))
        					recyclableTextView.setTextSize(16);
        				else recyclableTextView.setTextSize(12);		
		    } else 
		    	if (pfPantaDensity <2)
		    		if (pfPantaDensity <=1.4)
		    			recyclableTextView.setTextSize(13);
		    		else recyclableTextView.setTextSize(10);
	    		else 
		    	if (pfPantaDensity > 3)
					recyclableTextView.setTextSize(10);
				else recyclableTextView.setTextSize(12);		
        }	
        else {
        	// Pantallas de 1000 o mas de ancho
        	if (pfPantaDensity > 2)
        		if (codFila.trim().equals("CF") || codFila.trim().equals("CF2")) 
        			recyclableTextView.setTextSize(10);
        		else recyclableTextView.setTextSize(12);
       		else
       	       	if (codFila.trim().equals("CF") || codFila.trim().equals("CF2")) { 
       	       		if (pfPantaDensity < 2)
        				if (pfPantaDensity <=1.5)
        		    		recyclableTextView.setTextSize(14);
        		    	else recyclableTextView.setTextSize(10);
            		else
            			if (piPantawidth>=1000 && piPantaheight>=1000)
            	    		recyclableTextView.setTextSize(20);
               			else recyclableTextView.setTextSize(12);
    	        }
           	       	
       		else {
            	if (pfPantaDensity <2)
	    			if (pfPantaDensity <=1.5)
	    		    	recyclableTextView.setTextSize(14);
		    		else recyclableTextView.setTextSize(10);
            	else		   
            		if (piPantawidth>=1000 && piPantaheight>=1000)
            			recyclableTextView.setTextSize(20);
               		else recyclableTextView.setTextSize(12);

            } 
                 
      	}	    	
		// ancho is a percentage of the screen width, and integer division drops the remainder. For
		// example, at width 720 in portrait with density 2 or less, ancho 20 gives 144 px for data
		// cells and 216 px (ancho+10) for HF/CF/CF2.
		if (getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT) 
        		if (pfPantaDensity >2) {
		        	if (codFila.trim().equals("HF") || codFila.trim().equals("CF") || codFila.trim().equals("CF2")) 
		        		recyclableTextView.setWidth(piPantawidth*ancho/100);
        			else recyclableTextView.setWidth(piPantawidth*(ancho+2)/100);
       		}	
				
		        else 
  	        	if (codFila.trim().equals("HF") || codFila.trim().equals("CF") || codFila.trim().equals("CF2")) 
	        		recyclableTextView.setWidth(piPantawidth*(ancho+10)/100);
	        	else recyclableTextView.setWidth(piPantawidth*ancho/100);
		else
    		if (pfPantaDensity >2) {
   
   		        if (codFila.trim().equals("HF") || codFila.trim().equals("CF")  || codFila.trim().equals("CF2")) 
		        	recyclableTextView.setWidth(piPantawidth*(ancho-5)/100);
  				else 	recyclableTextView.setWidth(piPantawidth*(ancho-1)/100);
        	}
    		else if ((piPantawidth==1024) && (pfPantaDensity ==1) && (piPantaheight==600)){
   		        if (codFila.trim().equals("HF") || codFila.trim().equals("CF") || codFila.trim().equals("CF2")) 
				    recyclableTextView.setWidth(piPantawidth*ancho/100);
  				else {
     				if (codFila.trim().equals("HS"))
     					recyclableTextView.setWidth(piPantawidth*(ancho+1)/100);
     				else recyclableTextView.setWidth(piPantawidth*(ancho+2)/100);
      			}	
       		}
        	else 
  		        if (codFila.trim().equals("HF") || codFila.trim().equals("CF") || codFila.trim().equals("CF2")) 
		        	recyclableTextView.setWidth(piPantawidth*(ancho-10)/100);
        		else recyclableTextView.setWidth(piPantawidth*(ancho-2)/100);
		
		recyclableTextView.setHeight(alto);
        
        // Right alignment applies to HS, CS and CS2, the numeric-style columns.
        if (codFila.trim().equals("HS") || codFila.trim().equals("CS") || codFila.trim().equals("CS2")  )
        	recyclableTextView.setGravity(Gravity.RIGHT);
        
        if (codFila.trim().equals("HS") || codFila.trim().equals("HF"))
        	recyclableTextView.setBackgroundResource(R.drawable.celda_cabecera);
		if (codFila.trim().equals("CS")) 
			recyclableTextView.setBackgroundResource(R.drawable.celda_familia);
		if (codFila.trim().equals("CF2") || codFila.trim().equals("CS2"))
			recyclableTextView.setBackgroundResource(R.drawable.celda_articulo);
		// Backgrounds are applied in order and the last one wins. A negative value turns the cell
		// red, but bgColor 1 or 4 replaces that afterwards.
		if (StringToFloat(texto)<0)
			recyclableTextView.setBackgroundColor (Color.RED);
		if (bgColor == 1) 
			recyclableTextView.setBackgroundResource (R.drawable.celda_articulocad);
        
		    	// A "*" in the text makes the cell bold and blue, whatever background it ends up
		    	// with.
		    	if (texto.contains("*")){
                   recyclableTextView.setTypeface(Typeface.DEFAULT_BOLD);
                   recyclableTextView.setTextColor(Color.BLUE);
                }
        
		if (bgColor == 4)  
             recyclableTextView.setBackgroundResource (R.drawable.celda_hoy);
   		return recyclableTextView;
	}
    private void CargaDatosArticulo(String fcCod,String fcPress) {
		if (!plFichaModifica){
		    try {
		    	int liNumLinea=gestorPEDLIN.QueLinea(pcShPedido, piShEjer, pcShSerie,piShCentro, StringToInteger(pcShEmisor), pdShNumero,fcCod,fcPress) ;
		      	// A line number of 0 means no line exists for this article and press in the order.
		      	// plAltaLinea records that the line is new before CargaTeleventa runs.
		      	if (liNumLinea!=0) {
		      		plAltaLinea=false;
		    	    LineaArticulo(liNumLinea);
		      	}	
		      	else {
		      		plAltaLinea=true;
	      			CargaTeleventa(fcCod,fcPress);
	      			
	      			// After CargaTeleventa the lookup is repeated. Only a non-zero line opens the
	      			// dialog; otherwise nothing more happens.
	      			int liNumLinea2=gestorPEDLIN.QueLinea(pcShPedido, piShEjer, pcShSerie,piShCentro, StringToInteger(pcShEmisor), pdShNumero,fcCod,fcPress) ;
			      	if (liNumLinea2!=0) {
			    	    LineaArticulo(liNumLinea2);
			      	}	
		      	}
		    } catch (Exception ex) {
		    	AvisoChulo("Error leyendo linea pedidos",ex.getMessage(),"");
		    	// Every failure path clears plYapulsado so the user can press again.
		    	plYapulsado=false;
		    }

        } 
		else {
		    try {
		    	// In modify mode lines are found with QueLineaModi instead of QueLinea. The rest
		    	// of the flow is the same.
		    	int liNumLinea=gestorPEDLIN.QueLineaModi(pcShPedido, piShEjer, pcShSerie,piShCentro, StringToInteger(pcShEmisor), pdShNumero,fcCod,fcPress) ;
		      	if (liNumLinea!=0) {
		      		plAltaLinea=false;
		    	    LineaArticulo(liNumLinea);
		      	}	
		      	else {
		      		plAltaLinea=true;
	      			CargaTeleventa(fcCod,fcPress);
	      			
	      			int liNumLinea2=gestorPEDLIN.QueLineaModi(pcShPedido, piShEjer, pcShSerie,piShCentro, StringToInteger(pcShEmisor), pdShNumero,fcCod,fcPress) ;
			      	if (liNumLinea2!=0) {
			    	    LineaArticulo(liNumLinea2);
			      	}	
		      	}
		    } catch (Exception ex) {
		    	AvisoChulo("Error leyendo linea pedidos",ex.getMessage(),"");
		    	plYapulsado=false;
		    }

        
		}	  
    
	}
    
    private void LineaArticulo(int liNumLinea) {

  	    oPedidosLin=gestorPEDLIN.leePedidoLin(pcShPedido, piShEjer, pcShSerie,piShCentro, StringToInteger(pcShEmisor), pdShNumero,liNumLinea,0);
	    if (oPedidosLin!=null){
	    	// The press is passed as three digits padded with zeros, so press 5 becomes "005".
	    	oArticulo=gestorART.leeArt(oPedidosLin.getArticulo(),String.format(Locale.getDefault(),"%03d",oPedidosLin.getPress()),true);
	    	if (oArticulo!=null) {
	    		pcArt=oArticulo.getCodigo();
	    		pcPress=String.format(Locale.getDefault(), "%03d",oArticulo.getPrese());
	    		boolean llAcepta=true;
	    		// The negotiation check runs only when piTabNego is not 0. A rejection sets
	    		// plNoNego.
	    		if (piTabNego!=0){
	    			llAcepta=SiNegociado(pcArt,pcPress);
	    		}	
	    		if (llAcepta) {
			    	// plHayImg is only ever set to true here and is never cleared.
			    	if (gestorART.TieneIMG(pcArt, pcPress))
			    		plHayImg=true;
			    	// ComprobarArt runs only for new orders. plArtRepe then chooses between
			    	// opening the line dialog and NoRepeArt.
			    	if (!plFichaModifica) ComprobarArt(oPedidosLin.getPed());
			    	if (!plArtRepe)	DialogoLin(oPedidosLin.getTeleventa(),"1",liNumLinea,0);
			    	else {
	    				NoRepeArt();
	    				plYapulsado=false;
	    			}	
	    		}
	    		else  {
		    		AvisoChulo("Comprobando articulo", "Articulo no negociado", "");	
						plNoNego=true;
		    			plYapulsado=false;	
		    		}	
	    	}	
	    	else {
			    AvisoChulo("Leyendo articulo pedido","Objeto Art\u00edculo err\u00f3neo","");	
			    plYapulsado=false;
	    	}	
	    }
	    else {
		    AvisoChulo("Leyendo linea pedido","Objeto Linea err\u00f3neo","");
		    plYapulsado=false;
	    }
  }
}
