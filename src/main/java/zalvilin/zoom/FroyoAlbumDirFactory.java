package zalvilin.zoom;

import android.os.Environment;

import java.io.File;

/**
 * Album en la carpeta publica de imagenes del almacenamiento externo (Pictures/<album>).
 */
public final class FroyoAlbumDirFactory extends AlbumStorageDirFactory {

	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
	}
}
