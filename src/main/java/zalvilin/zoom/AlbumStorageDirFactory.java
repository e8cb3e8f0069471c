package zalvilin.zoom;

import java.io.File;

/**
 * Donde guarda la camara las fotos de un album (las de los clientes nuevos, que FrmComm envia).
 */
public abstract class AlbumStorageDirFactory {
	public abstract File getAlbumStorageDir(String albumName);
}
