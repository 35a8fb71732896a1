package app;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class PalFileFilter extends FileFilter {
	PalFileFilter(HAM_convert p) {}
	
	//Accept all directories and all jasc .pal files.
	@Override
	public boolean accept(File f){
		// Case-insensitive extension match; directories pass so the user can navigate into them.
		if (f.getName().toLowerCase().endsWith(".pal") || f.isDirectory()){
		    return true;
		}
		else return false;
	}
	
	//The description of this filter
	@Override
	public String getDescription(){
		return "JASC Palette (PAL)";
	}
}
