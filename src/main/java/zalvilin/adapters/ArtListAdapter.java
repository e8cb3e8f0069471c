/*
 * Builds the rows of an Android list of Articulo items. Each row uses a compact or a full layout,
 * depending on islSimple, and shows the item's presentation number, code, description, tariff,
 * stock and image. Two static settings in FrmStart pick the summary or full description and decide
 * whether the tariff shows. A fixed marker in the stock field sends the row down one of two fill
 * branches. Their backgrounds and stock display differ, but their buttons are wired the same way.
 * The row's buttons open FrmGaleria, FrmInfoArt or FrmKittDes, passing the item's code and
 * presentation as Bundle extras.
 */
package zalvilin.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import zalvilin.app.FrmGaleria;
import zalvilin.app.FrmInfoArt;
import zalvilin.app.FrmKittDes;
import zalvilin.app.FrmStart;
import zalvilin.app.R;
import zalvilin.beans.Articulo;
import zalvilin.beans.MdShared;

/**
 * List adapter over a caller-supplied list of articles. getCount, getItem and every per-position
 * getter index straight into that list, so a position outside 0..size-1 throws
 * IndexOutOfBoundsException.
 */
@SuppressLint("DefaultLocale") 
public class ArtListAdapter extends BaseAdapter{
    protected Activity activity;
    /**
     * Held by reference, not copied, and read again on every getCount and getView call.
     */
    protected ArrayList<Articulo> articulo; 
	/**
	 * When true, the second fill branch shows stock as "(NO)" or "(OK)" instead of the raw stock
	 * text; the first branch never reads it.
	 */
	boolean plAvisoExi;
    String pcResp;

    // Constructor nuevo
    public ArtListAdapter(Activity activity, ArrayList<Articulo> beans) {
        super();
        this.activity = activity;
        this.articulo = beans;
        // Without the flag, the raw stock text is shown.
        this.plAvisoExi=false;
    }

    /**
     * Same as the two-argument constructor, but the caller chooses whether stock is reduced to an
     * OK/NO indication.
     */
    public ArtListAdapter(Activity activity, ArrayList<Articulo> beans,boolean plAviso) {
        super();
        this.activity = activity;
        this.articulo = beans;
        this.plAvisoExi=plAviso;
    }

    
    public int getCount() {
        return articulo.size();
    }
    public Object getItem(int position) {
        return articulo.get(position);
    }
    /**
     * The id comes from the article's own _id, not from its position, so it stays with the item if
     * the list is reordered.
     */
    public long getItemId(int position) {
        return  articulo.get(position).get_id();
    }
    public String getCodigo(int position) {
        return articulo.get(position).getCodigo();
    }
    public int getPress(int position) {
        return articulo.get(position).getPrese();
    }
    public String getDescripcion(int position) {
        return articulo.get(position).getDes();
    }
    public String getRes(int position) {
        return articulo.get(position).getRes();
    }
    public String getTipArt(int position){return articulo.get(position).getTipArt();}
    public String getExiAlm(int position){return articulo.get(position).getExiAlm();}
    public boolean islSimple(int position) {return articulo.get(position).islSimple(); }


    
    /*----- Para mostrar los registros -----*/
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Starts as the recycled row; it is also what gets returned if anything below throws.
        View rowView = convertView;
        // Every step of the fill runs inside this try, so a failure is logged and a partly filled
        // or recycled row is shown rather than crashing the list.
        try {
            final Articulo art = articulo.get(position);

            // reutilizamos views
            if(rowView == null || !Boolean.valueOf(art.islSimple()).equals(rowView.getTag())) {
                // The layout is inflated when nothing is recycled or the recycled row was inflated
                // for the other kind, simple or full; the tag records which one it is.
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                if (art.islSimple()) { rowView = inflater.inflate(R.layout.item_articulomin, parent, false); }
                else {rowView = inflater.inflate(R.layout.item_articulo, parent, false);}
                // The boolean is autoboxed to Boolean, which is what the equals check above
                // compares against.
                rowView.setTag(art.islSimple());
            }
            final String cpDes;
            // A static flag shared with the start screen picks the short summary text over the
            // full description for every row.
            if (FrmStart.lshResumida) {
                cpDes=  art.getRes();;
            } else {
               cpDes = art.getDes();
            }
            // A row whose trimmed stock field equals a fixed marker takes the first branch; every
            // other row takes the "Otros Distribuidor" branch below.
            boolean lsPepsico=art.getExiAlm().trim().equals("PEPSICO");
            // Looked up before the branch split because both branches hide or show this view.
            TextView TVL= ((TextView) rowView.findViewById(R.id.textView1));
            TextView TVD=((TextView) rowView.findViewById(R.id.texto));
            TVD.setText(cpDes);
            if (lsPepsico) {
                TextView TVP = ((TextView) rowView.findViewById(R.id.tvprese));
                TextView TVArt = ((TextView) rowView.findViewById(R.id.tvCodigo));
                TextView TVExi = ((TextView) rowView.findViewById(R.id.tvExi));
                TextView TVP1 = ((TextView) rowView.findViewById(R.id.tvP1));
                TextView TVP2 = ((TextView) rowView.findViewById(R.id.tvP2));
                TextView TVTA= ((TextView) rowView.findViewById(R.id.tvTarifaArt));
                // Cleared because a recycled row may still carry stock text from a row of the
                // other branch; this branch never shows stock.
                TVExi.setText("");
                TVP1.setText("");
                TVP2.setText("");
                // A row whose trimmed code is "FAMILIA :" is a group header. It gets a yellow
                // background, a four-digit presentation (7 becomes "0007") and the tariff, hides
                // the image, info, kit and TVL views, and returns early. The buttons therefore get
                // no listeners on header rows.
                if (art.getCodigo().trim().equals("FAMILIA :")) {
                    rowView.setBackgroundResource(R.drawable.degradado_amarillo_inac);
                    TVP.setVisibility(View.VISIBLE);
                    TVArt.setVisibility(View.VISIBLE);
                    TVTA.setVisibility(View.VISIBLE);
                    // The explicit default locale only affects digit shapes; the width gives zero
                    // padding, e.g. 42 becomes "0042".
                    TVP.setText(String.format(Locale.getDefault(), "%04d", art.getPrese()));
                    TVArt.setText(art.getCodigo().trim());
                    // This overload formats in the default locale, so 3.5 becomes "3,50€" on a
                    // comma-decimal device and "3.50€" otherwise.
                    TVTA.setText(String.format("%.2f",  art.getTar1()) + "€");
                    ((ImageButton) rowView.findViewById(R.id.imagen)).setVisibility(View.GONE);
                    ((Button) rowView.findViewById(R.id.btninfo)).setVisibility(View.GONE);
                    TVL.setVisibility(View.GONE);
                    ((Button) rowView.findViewById(R.id.btnKitt)).setVisibility(View.GONE);
                    return rowView;
                }
                // In this branch a situation of 0 gives a white row and any other value a light
                // blue one; the other branch uses different backgrounds.
                if (art.getSituacion()==0) {
                    rowView.setBackgroundResource(R.color.white);
                }else
                {
                    rowView.setBackgroundResource(R.drawable.degradado_azulclaro);
                }
                // Three-digit padding for normal rows: 7 becomes "007", while 1234 still prints in
                // full.
                TVP.setText(String.format(Locale.getDefault(), "%03d", art.getPrese()));
                TVArt.setText(art.getCodigo().trim());
                TVTA.setText(String.format("%.2f",  art.getTar1()) + "€");

                // Only the full layout has the image button, so compact rows skip the image work
                // entirely.
                if (!art.islSimple()) {
                    final ImageButton IB = (ImageButton) rowView.findViewById(R.id.imagen);
                    File imgFile;
                    // The file name is appended with no separator, so the folder path needs its
                    // trailing one.
                    String path = MdShared.FormaPathIMG(rowView.getContext());
                    IB.setVisibility(View.VISIBLE);
                    String cImg=art.getImagen();
                    // A missing or blank image name falls back to "no.jpg" in the same folder,
                    // which may itself be absent and then gets the placeholder.
                    if (cImg == null || cImg.trim().equals("")) cImg="no.jpg";
                    else cImg = art.getImagen().trim();
                    imgFile = new File(path + cImg);
                    if (imgFile.exists()) {
                        // The size is converted to megabytes. For example, 1,000,000 bytes is
                        // about 0.95 and gets the placeholder, while 900,000 bytes is about 0.86
                        // and is decoded.
                        if (imgFile.length() / 1024F / 1024F > 0.9) {
                            IB.setImageResource(R.drawable.no);
                        } else {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // A sample size of 2 decodes at half width and half height, a quarter
                            // of the pixels, to keep list scrolling memory low.
                            options.inSampleSize = 2;
                            /* ver por qué lentos */
                            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                            // decodeFile returns null for a file it cannot decode, which leaves
                            // the button with no image.
                            IB.setImageBitmap(myBitmap);
                        }
                    } else {
                        IB.setImageResource(R.drawable.no);
                    }
                    // A new listener is set on every bind, so a recycled button always opens the
                    // gallery for the article now shown, not the one it was first built for.
                    IB.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String Articu = art.getCodigo();
                            Integer Press = art.getPrese();
                            Intent i = new Intent(v.getContext(), FrmGaleria.class);
                            Bundle b = new Bundle();
                            b.putString("ARTICULOS", Articu);
                            // FrmGaleria and FrmInfoArt both receive the keys "ARTICULOS" and
                            // "Presentacion"; the kit screen uses different keys.
                            b.putInt("Presentacion", Press);
                            i.putExtras(b);
                            activity.startActivity(i);
                        }
                    });

                }
                Button btnInfo= (Button) rowView.findViewById(R.id.btninfo);
                // An article coded "NOINFO" hides the info button, code, presentation, TVL and
                // tariff. The else branch must show them again because the row may be recycled
                // from a "NOINFO" one.
                if (art.getCodigo().trim().equals("NOINFO")){
                    btnInfo.setVisibility(View.GONE);
                    TVArt.setVisibility(View.GONE);
                    TVP.setVisibility(View.GONE);
                    TVL.setVisibility(View.GONE);
                    TVTA.setVisibility(View.GONE);
                } else {
                    btnInfo.setVisibility(View.VISIBLE);
                    TVArt.setVisibility(View.VISIBLE);
                    TVP.setVisibility(View.VISIBLE);
                    TVL.setVisibility(View.VISIBLE);
                    // The tariff is visible only under one specific licence value held statically
                    // by FrmStart.
                    if (FrmStart.cshLicencia.equals("MUS")) {
                        TVTA.setVisibility(View.VISIBLE);
                    }
                    else {
                        TVTA.setVisibility(View.GONE);
                    }
                }

                btnInfo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), FrmInfoArt.class);
                        Bundle bundle = new Bundle();
                        String Articu = art.getCodigo();
                        Integer Press = art.getPrese();
                        bundle.putString("ARTICULOS", Articu);
                        bundle.putInt("Presentacion", Press);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });

                Button btnKitt= (Button) rowView.findViewById(R.id.btnKitt);
                // Hidden first and decided again below, so a recycled kit row never leaves the
                // button showing on a non-kit article.
                btnKitt.setVisibility(View.GONE);
                btnKitt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), FrmKittDes.class);
                        Bundle bundle = new Bundle();
                        String Articu = art.getCodigo();
                        Integer Press = art.getPrese();
                        String Des=art.getDes();
                        // Note the keys here differ from the other two screens: "Articulo",
                        // "Press" and "Des".
                        bundle.putString("Articulo", Articu);
                        bundle.putInt("Press", Press);
                        bundle.putString("Des",Des);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });
                // Only articles whose trimmed type is "6" show the kit button.
                if (art.getTipArt().trim().equals("6")){btnKitt.setVisibility(View.VISIBLE);} else{btnKitt.setVisibility(View.GONE);}
                return rowView;
            }else {
                // Otros Distribuidor

                TextView TVP = ((TextView) rowView.findViewById(R.id.tvprese));
                // Same three-digit padding as the first branch, e.g. 12 becomes "012".
                TVP.setText(String.format(Locale.getDefault(), "%03d", art.getPrese()));
                TextView TVArt = ((TextView) rowView.findViewById(R.id.tvCodigo));
                TVArt.setText(art.getCodigo().trim());

                TextView TVTA= ((TextView) rowView.findViewById(R.id.tvTarifaArt));

                TVTA.setText(String.format("%.2f",  art.getTar1()) + "€");

                TextView TVExi = ((TextView) rowView.findViewById(R.id.tvExi));
                TextView TVP1 = ((TextView) rowView.findViewById(R.id.tvP1));
                TextView TVP2 = ((TextView) rowView.findViewById(R.id.tvP2));
                // Blank stock clears all three stock views so stale text from a recycled row does
                // not remain.
                if (art.getExiAlm().trim().equals("")) {
                    TVExi.setText("");
                    TVP1.setText("");
                    TVP2.setText("");
                } else {
                    TVP1.setText(" (");
                    TVP2.setText(")");
                    if (plAvisoExi) {
                        // Safe because the trimmed string is non-empty here. A leading minus marks
                        // negative stock: "-3" shows "(NO)", "12" shows "(OK)".
                        if (art.getExiAlm().trim().substring(0,1).equals("-")) {
                            TVExi.setText("(NO)");
                        } else {
                            TVExi.setText("(OK)");
                        }
                    } else {
                        // Without the OK/NO flag the trimmed stock text itself is shown between
                        // the " (" and ")" views, e.g. " (12)".
                        TVExi.setText(art.getExiAlm().trim());
                    }
                    // The colour is chosen separately from the text, so negative stock is red in
                    // both display modes and everything else is near-black.
                    if (art.getExiAlm().trim().substring(0,1).equals("-")) {
                        TVP1.setTextColor(Color.parseColor("#FE0303"));
                        TVExi.setTextColor(Color.parseColor("#FE0303"));
                        TVP2.setTextColor(Color.parseColor("#FE0303"));
                    } else {
                        TVP1.setTextColor(Color.parseColor("#030000"));
                        TVExi.setTextColor(Color.parseColor("#030000"));
                        TVP2.setTextColor(Color.parseColor("#030000"));
                    }
                }
                // In this branch the backgrounds are the reverse of the first branch's pattern: a
                // situation of 0 gets the yellow gradient and any other value white.
                if (art.getSituacion()==0) {
                    rowView.setBackgroundResource(R.drawable.degradado_amarillo_inac);
                }else
                {
                    rowView.setBackgroundResource(R.color.white);
                }

                // Same image loading as the first branch, except the button's visibility is left
                // as the layout or recycled row set it.
                if (!art.islSimple()) {
                    final ImageButton IB = (ImageButton) rowView.findViewById(R.id.imagen);
                    File imgFile;
                    String path = MdShared.FormaPathIMG(rowView.getContext());
                    String cImg = art.getImagen();
                    if (cImg == null || cImg.trim().equals("")) cImg="no.jpg";
                    else cImg = art.getImagen().trim();
                    imgFile = new File(path + cImg);
                    if (imgFile.exists()) {
                        if (imgFile.length() / 1024F / 1024F > 0.9) {
                            IB.setImageResource(R.drawable.no);
                        } else {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 2;
                            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                            IB.setImageBitmap(myBitmap);
                        }
                    } else {
                        IB.setImageResource(R.drawable.no);
                    }
                    IB.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String Articu = art.getCodigo();
                            Integer Press = art.getPrese();
                            Intent i = new Intent(v.getContext(), FrmGaleria.class);
                            Bundle b = new Bundle();
                            b.putString("ARTICULOS", Articu);
                            b.putInt("Presentacion", Press);
                            i.putExtras(b);
                            activity.startActivity(i);
                        }
                    });
                }

                // Identical "NOINFO" handling to the first branch, including re-showing views on
                // recycled rows.
                Button btnInfo= (Button) rowView.findViewById(R.id.btninfo);
                if (art.getCodigo().trim().equals("NOINFO")){
                    btnInfo.setVisibility(View.GONE);
                    TVArt.setVisibility(View.GONE);
                    TVP.setVisibility(View.GONE);
                    TVL.setVisibility(View.GONE);
                    TVTA.setVisibility(View.GONE);

                } else {
                    btnInfo.setVisibility(View.VISIBLE);
                    TVArt.setVisibility(View.VISIBLE);
                    TVP.setVisibility(View.VISIBLE);
                    TVL.setVisibility(View.VISIBLE);
                    if (FrmStart.cshLicencia.equals("MUS")) {
                        TVTA.setVisibility(View.VISIBLE);
                    }
                    else {
                        TVTA.setVisibility(View.GONE);
                    }
                }

                btnInfo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), FrmInfoArt.class);
                        Bundle bundle = new Bundle();
                        String Articu = art.getCodigo();
                        Integer Press = art.getPrese();
                        bundle.putString("ARTICULOS", Articu);
                        bundle.putInt("Presentacion", Press);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });

                // As in the first branch, the kit button is only visible for type "6" articles,
                // and its listener is rebound on each call.
                Button btnKitt= (Button) rowView.findViewById(R.id.btnKitt);
                btnKitt.setVisibility(View.GONE);
                btnKitt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), FrmKittDes.class);
                        Bundle bundle = new Bundle();
                        String Articu = art.getCodigo();
                        Integer Press = art.getPrese();
                        String Des=art.getDes();
                        bundle.putString("Articulo", Articu);
                        bundle.putInt("Press", Press);
                        bundle.putString("Des",Des);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });
                if (art.getTipArt().trim().equals("6")){btnKitt.setVisibility(View.VISIBLE);} else{btnKitt.setVisibility(View.GONE);}
                return rowView;
            }
        } catch (Exception e) {
            // The message and stack trace go to standard error only; the user sees whatever state
            // the row was left in.
            System.err.println("Error occured: " + e.getMessage());  // Print error message
            e.printStackTrace();
        }

        // Reached only after an exception; this can be null when no row was recycled and inflation
        // itself failed.
        return rowView;

    }

    public void llama() {
    }


}
