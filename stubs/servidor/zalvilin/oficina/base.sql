-- Stands in for the database the head office prepares for a device (the start's "base" command
-- builds it from the app's schema and these rows, under the name of the settings' licence, emisor,
-- empresa and delegacion). Its general parameters, a store, and what the device still has to send:
-- a regularised deposit and a changed visit day.
INSERT INTO GENERAL (fiGenCod, fcGenNomFiscal, fcGenSelCli, fiGenAge, fiGenEje, fiGenAlm, fiGenDeciCan, fiGenDeciDto,
    fiGenDeciPre, fiGenDeciPV, fcGenFun, fcGenPlus, fcGenVarios, fcGenEnvases, fcGenFecWork, fcGenTrzObli)
    VALUES (1, 'DISTRIBUCIONES EJEMPLO SL', '1', 7, 24, 1, 2, 2, 3, 2, '000000000000100000', '0000000000', '00000000000',
    '0', '', '10000');
INSERT INTO ALMACEN VALUES (1, 'ART1', 1, 'D', 12, 24);
INSERT INTO DepoCli VALUES (1, 'C0001', 0, 'ART1', 1, 0, 3.5, 0, 2, '', '20240105', 1, 7, NULL, 'R', 'X');
INSERT INTO OrdenDia VALUES (7, 'L', 3, 'C0001', 0, '1');

-- For the order entry (FrmPedido and its sheets): the settings the sheet, its line dialog, the
-- totals and the print read by position (Varios[30]: 2 decimals a line), the agent (printer type
-- 1, its print layout and no copies), the client C0001 (valued documents; negotiation table 1:
-- ART1 and ART2 only) with three articles (each with its VAT split) in its sheet and statistics,
-- and the PEPSICO sheet (FrmPEP).
UPDATE GENERAL SET fcGenVarios = '000000000000000000000000000000' || '2' || '0000000000000000000', fcGenPlus = substr(fcGenPlus || '00000000000000000000', 1, 20),
    fcGenVar2 = '00000000000000000000000000000000000000000000000000', fcGenF10E = '0', fcGenF10I = '0', fcGenPrEx = '0', fcGenGesDOS = '000', fcGenPrDef = '0',
    fcGenResiduos = '0', fcGenTrzPedi = '0', fcGenVerde = '0', fcGenDtoMenVta = '0', fcGenDistGRE = '0' WHERE fiGenCod = 1;
INSERT INTO Agentes VALUES (7, 'REPRESENTANTE', '0000000000', '0', '000', '000000000000000000000000000000', '00', '0000000000', '00000000000', 1, '061200500520600101110000', 66, '0', '0', '0000', '0', '00000000000000000000000000000000000000000000000000');
INSERT INTO Clientes VALUES ('C0001', 0, 'BAR PEPE SL', 'BAR PEPE', 'B12345678', 'SL', 'MAYOR', '3', '28001', 'MADRID', 'MADRID', '600000000', 1, 'HOR', 1, 1, 1, '0', '000000000011110000000000000000');
INSERT INTO NegoLin VALUES (1, 1, '           ART1', 1, 0, 0, 0, 0, 0, 0, 0);
INSERT INTO NegoLin VALUES (1, 1, '           ART2', 1, 0, 0, 0, 0, 0, 0, 0);
INSERT INTO NegoLin VALUES (1, 1, '           ART4', 1, 0, 0, 0, 0, 0, 0, 0);
INSERT INTO Articulos VALUES ('           ART1', 1, 'AGUA MINERAL 1,5L', 'AGUA MINERAL 1,5L', '1', 1, '0', '1', '0', '01100000                                ', 1, 0, 0, 1, 0, 0, 0, 0, 0, '0', '0', '', '', '000000000000', '', '', '', '', '', 0, 1, 0, 0, 0, 0, 0, 0.45, 0, 0, 0, 0, 0, '', '', '', '', '', '', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, '', 0, 0, 0, '', '', 0, 0, 0, '', '', 0, 0, 0, '', '', 0, 0, 0, '', '', 0, 0, 0, '', '', 0, 0, 0, '');
INSERT INTO Articulos VALUES ('           ART2', 1, 'ZUMO NARANJA 1L', 'ZUMO NARANJA 1L', '1', 1, '0', '1', '0', '02100000                                ', 2, 0, 0, 2, 0, 0, 0, 0, 0, '0', '0', '', '', '000000000000', '', '1', '', '', '', 0, 1, 0, 0, 0, 0, 0, 1.2, 0, 0, 0, 0, 0, '', '', '', '', '', '', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, '', 0, 0, 0, '', '', 0, 0, 0, '', '', 0, 0, 0, '', '', 0, 0, 0, '', '', 0, 0, 0, '', '', 0, 0, 0, '');
INSERT INTO Articulos VALUES ('           ART3', 1, 'REFRESCO COLA 33CL', 'REFRESCO COLA 33CL', '1', 1, '0', '1', '0', '01100000                                ', 1, 0, 0, 2, 0, 0, 0, 0, 0, '0', '0', '', '', '000000000000', '', '', '', '', '', 0, 1, 0, 0, 0, 0, 0, 0.6, 0, 0, 0, 0, 0, '', '', '', '', '', '', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, '', 0, 0, 0, '', '', 0, 0, 0, '', '', 0, 0, 0, '', '', 0, 0, 0, '', '', 0, 0, 0, '', '', 0, 0, 0, '');
INSERT INTO Articulos VALUES ('           ART4', 1, 'JAMON COCIDO AL PESO', 'JAMON COCIDO', '2', 1, '0', '1', '0', '01100000                                ', 1, 0, 0, 2, 0, 0, 0, 0, 0, '1', '0', '', '', '000000000000', '', '', '', '', '', 0, 1, 0, 0, 0, 0, 0, 9.5, 0, 0, 0, 0, 0, '', '', '', '', '', '', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, '', 0, 0, 0, '', '', 0, 0, 0, '', '', 0, 0, 0, '', '', 0, 0, 0, '', '', 0, 0, 0, '', '', 0, 0, 0, '');
INSERT INTO Articulos VALUES ('           ART5', 1, 'LOTE DESAYUNO', 'LOTE DESAYUNO', '6', 1, '0', '1', '0', '01100000                                ', 1, 0, 0, 2, 0, 0, 0, 0, 0, '0', '0', '', '', '000000000000', '', '', '', '', '', 0, 1, 0, 0, 0, 0, 0, 3.5, 0, 0, 0, 0, 0, '', '', '', '', '', '', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, '', 0, 0, 0, '', '', 0, 0, 0, '', '', 0, 0, 0, '', '', 0, 0, 0, '', '', 0, 0, 0, '', '', 0, 0, 0, '');
INSERT INTO Familias VALUES (1, 'AGUAS'), (2, 'ZUMOS Y REFRESCOS');
INSERT INTO FichaCab VALUES ('C0001', 0, '20240601'), ('C0001', 0, '20240608');
INSERT INTO FichaGRE VALUES ('C0001', 0, '20240601', 1, '           ART1', 1, 12, 0, '0', '0');
INSERT INTO FichaGRE VALUES ('C0001', 0, '20240608', 1, '           ART1', 1, 6, 0, '0', '0');
INSERT INTO FichaGRE VALUES ('C0001', 0, '20240608', 2, '           ART2', 1, 4, 0, '0', '0');
INSERT INTO FichaGRE VALUES ('C0001', 0, '20240601', 2, '           ART3', 1, 24, 0, '0', '0');
INSERT INTO FichaGRE VALUES ('C0001', 0, '20240608', 2, '           ART4', 1, 1.5, 0, '0', '0');
INSERT INTO EstCli VALUES (1, 'C0001', 0, '           ART1', 1, '20240608', 'A1', '0', 7, 0.45, 0, 0, 0, 0, 0, 0, 18);
INSERT INTO EstCli VALUES (2, 'C0001', 0, '           ART2', 1, '20240608', 'A1', '0', 7, 1.2, 0, 0, 0, 0, 0, 0, 4);
INSERT INTO EstCli VALUES (3, 'C0001', 0, '           ART3', 1, '20240608', 'A1', '0', 7, 0.6, 0, 0, 0, 0, 0, 0, 24);
INSERT INTO EstCli VALUES (4, 'C0001', 0, '           ART4', 1, '20240608', 'A1', '0', 7, 9.5, 0, 0, 0, 0, 0, 0, 1.5);
INSERT INTO PepFicha VALUES ('           ART1', 1, 1, 1, 'BEBIDAS'), ('           ART2', 1, 1, 1, 'BEBIDAS'), ('           ART3', 1, 1, 1, 'BEBIDAS');
-- For a label read into the quantity of a delivery note: a weighed article with lots (ART4, above;
-- traceability on in GENERAL's fcGenFun[12]), its bar code; and a kit (ART5, type 6) in the PEPSICO
-- sheet with its components.
INSERT INTO PepFicha VALUES ('           ART4', 1, 2, 3, 'CHARCUTERIA Y LOTES'), ('           ART5', 1, 2, 3, 'CHARCUTERIA Y LOTES');
INSERT INTO CODBARR VALUES ('8480000123459', '           ART4', 1);
INSERT INTO KITS VALUES (1, '           ART5', 1, '           ART1', 1, '', '', '', 2, ''), (2, '           ART5', 1, '           ART2', 1, '', '', '', 1, '');

-- For the totals and printing (FrmTotales, FrmImpri): the VAT rates, the series' name, the agent's
-- header and footer texts (TextosImp for the 60-column print and the PDF, Textostic for the
-- 48-column tickets) and the client's e-mail.
INSERT INTO Ivas VALUES (1, 21, 5.2, '20000101'), (2, 10, 1.4, '20000101');
INSERT INTO Series VALUES (1, 'A', 'PEDIDO', 'PEDIDO');
INSERT INTO TextosImp VALUES (7, '0', 'DISTRIBUCIONES EJEMPLO SL', 'POLIGONO NORTE 5', '28001 MADRID', 'CIF B00000000',
    'TEL 910000000', 'GRACIAS POR SU PEDIDO');
INSERT INTO Textostic VALUES (7, '0', 1, 'DISTRIBUCIONES EJEMPLO SL', 'POLIGONO NORTE 5', '28001 MADRID', 'CIF B00000000',
    'TEL 910000000'), (7, '0', 2, 'GRACIAS POR SU PEDIDO', '', '', '', '');
INSERT INTO CLIMAIL VALUES (1, 'C0001', 0, 'barpepe@example.com');

-- An offer (Ofertas): 4 x 3 (type 2) on ART2 for any client, at priority 1. The line dialog applies an offer
-- only to an article that admits offers (ART2's fcArtSiOfe '1', above) and with offers on (GENERAL
-- fcGenFun[6] and the client's fcCliSW[16] at '1', which the README's offer steps set).
INSERT INTO Ofertas VALUES (1, '           ART2', 1, 0, 0, 0, 0, 0, 0, 0, '          ', 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 2, 0,
    '0', '', '', 'ZUMO 4 X 3', '0', 4, 0, 0, 0, 0, 0, 0, 0, 3, 0, '', 0, '', '', '', '', '', 0, 0, '', 0, 0);
