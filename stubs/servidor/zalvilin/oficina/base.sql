-- Stands in for the database the head office prepares for a device (the start's "base" command
-- builds it from the app's schema and these rows, under the name of the settings' licence, emisor,
-- empresa and delegacion). Its general parameters, a store, and what the device still has to send:
-- a regularised deposit and a changed visit day.
INSERT INTO GENERAL (fiGenCod, fcGenNomFiscal, fcGenSelCli, fiGenAge, fiGenEje, fiGenAlm, fiGenDeciCan, fiGenDeciDto,
    fiGenDeciPre, fiGenDeciPV, fcGenFun, fcGenPlus, fcGenVarios, fcGenEnvases, fcGenFecWork, fcGenTrzObli)
    VALUES (1, 'DISTRIBUCIONES EJEMPLO SL', '1', 7, 24, 1, 2, 2, 3, 2, '000000000000000000', '0000000000', '00000000000',
    '0', '', '10000');
INSERT INTO ALMACEN VALUES (1, 'ART1', 1, 'D', 12, 24);
INSERT INTO DepoCli VALUES (1, 'C0001', 0, 'ART1', 1, 0, 3.5, 0, 2, '', '20240105', 1, 7, NULL, 'R', 'X');
INSERT INTO OrdenDia VALUES (7, 'L', 3, 'C0001', 0, '1');
