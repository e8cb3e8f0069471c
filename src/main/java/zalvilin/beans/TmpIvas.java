package zalvilin.beans;

/**
 * Una fila de la tabla TmpIVAS: el desglose de IVA de un documento por tipo de IVA, en el orden de
 * columnas de la tabla (GestorTmpIvas.LeeTmpIvas lee por posicion).
 */
public class TmpIvas {
	private int Tip;
	private float IVA, REQ, Sub, BaD, Dto, Bas, BasPV, BasTR;
	private float Civa, CivaPV, CivaTR, Creq, CreqPV, CreqTR, BasProm, CivaSC, CreqSC;

	public TmpIvas(int Tip, float IVA, float REQ, float Sub, float BaD, float Dto, float Bas,
			float BasPV, float BasTR, float Civa, float CivaPV, float CivaTR, float Creq,
			float CreqPV, float CreqTR, float BasProm, float CivaSC, float CreqSC) {
		this.Tip = Tip;
		this.IVA = IVA;
		this.REQ = REQ;
		this.Sub = Sub;
		this.BaD = BaD;
		this.Dto = Dto;
		this.Bas = Bas;
		this.BasPV = BasPV;
		this.BasTR = BasTR;
		this.Civa = Civa;
		this.CivaPV = CivaPV;
		this.CivaTR = CivaTR;
		this.Creq = Creq;
		this.CreqPV = CreqPV;
		this.CreqTR = CreqTR;
		this.BasProm = BasProm;
		this.CivaSC = CivaSC;
		this.CreqSC = CreqSC;
	}

	public float getIVA() { return IVA; }
	public float getREQ() { return REQ; }
	public float getSub() { return Sub; }
	public float getBaD() { return BaD; }
	public float getBas() { return Bas; }
	public float getBasPV() { return BasPV; }
	public float getBasTR() { return BasTR; }
	public float getBasProm() { return BasProm; }
}
