/*
 * Tests of the grouped sheet, FrmFichaGRE, shown inside the order screen FrmPedido.
 * abreDocumento(n) opens the document with sheet order n. Orders 1 to 6 group by divisions,
 * families, groups, sections, makers and brands, and each order's title names its table. Rows read
 * through filas look like "code|number|name|total". Tapping a group row opens it and lists its
 * articles beneath it, and only one group stays open at a time. Quantities saved through the line
 * dialog are added up on both the group row and the article row.
 */
package zalvilin.app;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static zalvilin.app.DatosFicha.*;

/** FrmFichaGRE, the sheet grouped by division, family ... brand, as the order screen hosts it. */
@RunWith(RobolectricTestRunner.class)
public class FrmFichaGRETest {

    /**
     * BucleModal and DatosFicha are both reset before each test, and gbd is closed after it.
     */
    @Before
    public void prepara() {
        BucleModal.prepara();
        DatosFicha.prepara();
    }

    @After
    public void cierra() {
        gbd.close();
    }

    @Test
    public void lasFamiliasSeAbrenYCierranConSusTotales() {
        FrmPedido doc = abreDocumento(2);
        assertEquals("Ficha  (FAMILIAS)", doc.getTitle().toString());
        // While both families are closed only the group rows show, with an empty total.
        assertEquals(Arrays.asList("1|2|AGUAS|", "2|2|ZUMOS|"), filas(doc));
        pulsa(doc, "2");
        assertEquals(Arrays.asList("1|2|AGUAS|", "2|2|ZUMOS|", "A1|1|ZUMO|"), filas(doc));
        pulsa(doc, "A1");
        // A null line dialog after graba means the save closed it, and lineas then holds the saved
        // line with quantity 4.
        graba(doc, "4");
        assertNull(linea(doc));
        assertEquals(Arrays.asList("A1|4.0|0"), lineas());
        // The 4 units show, comma-formatted, on both the ZUMOS family row and the A1 row.
        assertEquals(Arrays.asList("1|2|AGUAS|", "2|2|ZUMOS|4,00", "A1|1|ZUMO|4,00"), filas(doc));
        // Only one family is open: opening AGUAS closes ZUMOS
        pulsa(doc, "1");
        assertEquals(Arrays.asList("1|2|AGUAS|", "A2|1|AGUA|", "2|2|ZUMOS|4,00"), filas(doc));
        pulsa(doc, "1");
        assertEquals(Arrays.asList("1|2|AGUAS|", "2|2|ZUMOS|4,00"), filas(doc));
    }

    @Test
    public void cadaOrdenAgrupaConSuTabla() {
        // Each entry holds the table, its code column, its name column and the word expected in
        // the title, in the same sequence as orders 1 to 6.
        String[][] tablas = {{"Divisiones", "fiDivCod", "fcInlNom", "DIVISIONES"}, {"Familias", "fiFamCod", "fcFamNom", "FAMILIAS"},
                {"Grupos", "fiGruCodigo", "fcGruNombre", "GRUPOS"}, {"Secciones", "fiSecCodigo", "fcSecDescripcion", "SECCIONES"},
                {"Fabricantes", "fiFabCodigo", "fcFabNombre", "FABRICANTES"}, {"Marcas", "fiMarCodigo", "fcMarDescripcion", "MARCAS"}};
        for (int orden = 0; orden < 6; orden++) {
            String[] t = tablas[orden];
            // Emptying the table first leaves only the two groups inserted below, so the expected
            // list is exact.
            db.execSQL("DELETE FROM " + t[0]);
            fila(t[0], "", t[1], 1, t[2], t[3] + " UNO");
            fila(t[0], "", t[1], 2, t[2], t[3] + " DOS");
            FrmPedido doc = abreDocumento(orden + 1);
            assertEquals("Ficha  (" + t[3] + ")", doc.getTitle().toString());
            assertEquals(Arrays.asList("1|2|" + t[3] + " UNO|", "2|2|" + t[3] + " DOS|"), filas(doc));
        }
    }

    @Test
    public void unaFichaDe350FilasSeCargaHastaLlenarse() {
        // Clearing the sheet leaves only the 175 families added below.
        db.execSQL("DELETE FROM FichaGRE");
        // 175 families of one article each: the last family's row is the 350th
        for (int fam = 10; fam < 185; fam++) {
            // Each turn adds a family named F plus its code, and puts A1 under it in the sheet.
            fila("Familias", "", "fiFamCod", fam, "fcFamNom", "F" + fam);
            ficha("20240608", fam, "A1", 1, 1);
        }
        FrmPedido doc = abreDocumento(2);
        // The toast reports that loading stopped because the sheet is full, while only the 175
        // closed family rows are on screen.
        assertEquals("Ficha Completa", ShadowToast.getTextOfLatestToast());
        assertEquals(175, filas(doc).size());
    }

    @Test
    public void unaFamiliaAbreTodasSusPresentaciones() {
        // Presentation 2 of A1 in family 2 gives ZUMOS two article rows, listed after presentation
        // 1.
        fila("Articulos", "", "fcArtCodigo", cod("A1"), "fiArtPrese", 2, "fcArtDes", "ZUMO PACK", "fcArtRes", "ZUMO PACK",
                "fiArtSituacion", 1, "fiArtFam", 2);
        ficha("20240608", 2, "A1", 2, 3);
        FrmPedido doc = abreDocumento(2);
        pulsa(doc, "2");
        assertEquals(Arrays.asList("1|2|AGUAS|", "2|2|ZUMOS|", "A1|1|ZUMO|", "A1|2|ZUMO PACK|"), filas(doc));
        pulsa(doc, "1");
        // Opening AGUAS closes ZUMOS, so both ZUMO rows go away at once.
        assertEquals(Arrays.asList("1|2|AGUAS|", "A2|1|AGUA|", "2|2|ZUMOS|"), filas(doc));
    }
}
