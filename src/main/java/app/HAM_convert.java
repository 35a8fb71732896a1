/*
 * Converts a picture to Amiga HAM or palette images, ZX Spectrum screens, or PNGs with reduced
 * channels, grey levels or a limited palette. The constructor lays out the Swing controls and
 * attaches the listeners. The conversion reads the boolean flags and a few controls, so they must
 * hold the wanted mode before run starts. run calls convert, which picks rgbModes, zx or amiga;
 * these build palettes with medianCut, kMeans, neuQuant, octree or ramp, pass pixels through map
 * or ham, and hand the result to writePng, writeIff or the .scr writer. Pixels travel as float
 * arrays of r, g, b triples while dithering and as packed 0xRRGGBB ints elsewhere.
 */
package app;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;

/**
 * The converter's window: it holds the controls and the flags that the listeners set, and its
 * worker thread converts the picture named in pathField and writes the result beside it.
 */
public class HAM_convert implements Runnable {
	/**
	 * The position of a name is the mode number used by the other comments and by setSelectedIndex
	 * in the tests: 0 to 6 are the Amiga modes, 7 to 15 the Spectrum modes, and 16 to 21 the RGB
	 * and grey modes.
	 */
	static final String[] MODES = { "HAM6", "HAM8", "HAM8, dithered", "16 colors", "32 colors", "EHB (64 colors)", "256 colors",
			"ZX Spectrum", "ZX Spectrum, median cut", "ZX Spectrum, NeuQuant",
			"ZX Spectrum 8x1", "ZX Spectrum 8x1, median cut", "ZX Spectrum 8x1, NeuQuant",
			"ZX Spectrum 8x2", "ZX Spectrum 8x2, median cut", "ZX Spectrum 8x2, NeuQuant",
			"HAM6, RGB cycle", "RGB, bits a channel", "Black and white", "Grayscale", "Monochrome screen",
			"RGB, bits a channel, limited colors" };
	// dithering methods; a kernel lists its divisor, then dx, dy and weight of each neighbour
	static final int NONE = 0, FS = 1, JJN = 2, ATKINSON = 3, BAYER = 4;
	/**
	 * Indexed by the method constants above. NONE and BAYER hold only a divisor, so map spreads no
	 * error for them. Floyd-Steinberg's weights 7, 3, 5, 1 sum to 16 and Jarvis-Judice-Ninke's
	 * twelve weights sum to 48, so all of the error moves on. Atkinson gives six neighbours 1/8
	 * each and drops the other 2/8. A negative dx appears only with dy of 1 or more, so error
	 * reaches only pixels not yet mapped.
	 */
	static final int[][] KERNELS = { {1}, {16, 1,0,7, -1,1,3, 0,1,5, 1,1,1},
			{48, 1,0,7, 2,0,5, -2,1,3, -1,1,5, 0,1,7, 1,1,5, 2,1,3, -2,2,1, -1,2,3, 0,2,5, 1,2,3, 2,2,1},
			{8, 1,0,1, 2,0,1, -1,1,1, 0,1,1, 1,1,1, 0,2,1}, {1} };
	/**
	 * A 4x4 ordered-dither matrix read at (y & 3) * 4 + (x & 3). map turns entry v into v/16 -
	 * 15/32 of the palette step, so offsets run from -15/32 (v = 0) to +15/32 (v = 15) and average
	 * zero.
	 */
	static final int[] BAYER4 = { 0, 8, 2, 10, 12, 4, 14, 6, 3, 11, 1, 9, 15, 7, 13, 5 };
	/**
	 * ham builds a code as CONTROL[ch] << data | v; for HAM6, a green level of 5 gives 3 << 4 | 5
	 * = 0x35.
	 */
	static final int[] CONTROL = { 2, 3, 1 };//HAM control bits that modify red, green, blue
	
	JFrame frame;
	JTextField pathField, palettePathField;
	JComboBox<String> modeCombo, formatBox, modeBox, ditherMethodBox, methodCombo;
	JLabel formatLabel, modeLabel, redLabel, greenLabel, blueLabel, colorLimitLabel, paletteFileLabel;
	JCheckBox ditheringBox, autoPaletteBox, hamDitheringBox, slicedBox, gammaBox;
	JSpinner redSpinner, greenSpinner, blueSpinner, colorCountSpinner;
	JRadioButton greenChannelButton, blueChannelButton;
	JToggleButton longPaletteButton, octTreeToggle, invertToggle;
	JButton browseButton;
	/**
	 * Replaced by createWorkerThread before each start, as a Thread can be started only once.
	 */
	Thread workerThread;
	// the flags that the listeners set and the conversion reads
	boolean ham6, ham8, ham8Dithered, colors16, colors32, ehb, colors256, zxSpectrum, cells8x1, cells8x2;
	boolean medianCutEnabled, neuQuantEnabled, mode16Selected, mode17Selected, mode18Selected, mode19Selected, mode20Selected, mode21Selected;
	/**
	 * autoPalette starts true to match the checked "Auto palette" box; when it is false, HAM modes
	 * use a grey ramp as their base palette.
	 */
	boolean ditherEnabled, orderedDither, jarvisDither, autoPalette = true, hamDithering, sliced, gamma, pngOutput, plainPng;
	/**
	 * The Spectrum brightness levels zx may choose for a cell; a cell is fitted only at the
	 * enabled ones.
	 */
	boolean bright0 = true, bright1 = true;
	/**
	 * The entry count for the non-HAM Amiga modes.
	 */
	int paletteSize;
	/**
	 * Passed to kMeans as the number of refinement passes for HAM6 and the 16- and 32-colour
	 * modes.
	 */
	short modeIndex;
	
	/**
	 * EventQueue.invokeLater runs the AppLauncher later on the Swing event thread.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new AppLauncher());
	}
	
	public HAM_convert() {
		frame = new JFrame("HAM convert");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// A null layout leaves every position to the bounds that put sets, inside the 590x370
		// content area that pack then sizes the frame to.
		frame.getContentPane().setLayout(null);
		frame.getContentPane().setPreferredSize(new Dimension(590, 370));
		put(new JLabel("Picture"), 10, 10, 125, 24);
		pathField = put(new JTextField(), 135, 10, 295, 24);
		JButton convertButton = put(new JButton("Convert..."), 440, 10, 140, 24);
		put(new JLabel("Mode"), 10, 40, 125, 24);
		modeCombo = put(new JComboBox<String>(MODES), 135, 40, 295, 24);
		formatLabel = put(new JLabel("Output format"), 10, 70, 125, 24);
		formatBox = put(new JComboBox<String>(new String[] { "IFF ILBM", "PNG", "PNG, palette from file" }), 135, 70, 295, 24);
		modeLabel = put(new JLabel(), 10, 100, 125, 24);
		modeBox = put(new JComboBox<String>(), 135, 100, 295, 24);
		ditheringBox = put(new JCheckBox("Dithering"), 10, 130, 125, 24);
		ditherMethodBox = put(new JComboBox<String>(), 135, 130, 295, 24);
		autoPaletteBox = put(new JCheckBox("Auto palette", true), 10, 160, 125, 24);
		hamDitheringBox = put(new JCheckBox("HAM dithering"), 140, 160, 135, 24);
		slicedBox = put(new JCheckBox("Sliced"), 280, 160, 80, 24);
		gammaBox = put(new JCheckBox("Gamma"), 365, 160, 80, 24);
		redLabel = put(new JLabel("R bits"), 10, 190, 50, 24);
		redSpinner = put(new JSpinner(new SpinnerNumberModel(4, 1, 8, 1)), 60, 190, 50, 24);
		greenLabel = put(new JLabel("G bits"), 130, 190, 50, 24);
		greenSpinner = put(new JSpinner(new SpinnerNumberModel(4, 1, 8, 1)), 180, 190, 50, 24);
		blueLabel = put(new JLabel("B bits"), 250, 190, 50, 24);
		blueSpinner = put(new JSpinner(new SpinnerNumberModel(4, 1, 8, 1)), 300, 190, 50, 24);
		colorLimitLabel = put(new JLabel("Colors"), 10, 220, 50, 24);
		colorCountSpinner = put(new JSpinner(new SpinnerNumberModel(16, 2, 256, 1)), 60, 220, 60, 24);
		methodCombo = put(new JComboBox<String>(new String[] { "Median cut", "NeuQuant", "Octree" }), 130, 220, 150, 24);
		greenChannelButton = put(new JRadioButton("Green", true), 10, 250, 70, 24);
		blueChannelButton = put(new JRadioButton("Blue"), 80, 250, 70, 24);
		ButtonGroup channels = new ButtonGroup();
		channels.add(greenChannelButton);
		channels.add(blueChannelButton);
		longPaletteButton = put(new JToggleButton("Long palette"), 150, 250, 130, 24);
		octTreeToggle = put(new JToggleButton("Octree"), 285, 250, 90, 24);
		invertToggle = put(new JToggleButton("Invert"), 380, 250, 90, 24);
		paletteFileLabel = put(new JLabel("Palette file"), 10, 280, 125, 24);
		palettePathField = put(new JTextField(), 135, 280, 185, 24);
		browseButton = put(new JButton("Browse..."), 325, 280, 105, 24);
		JButton previewButton = put(new JButton("Preview"), 440, 280, 140, 24);
		JButton startButton = put(new JButton("Start"), 10, 330, 100, 28);
		JButton exitButton = put(new JButton("Exit"), 120, 330, 100, 28);
		JLabel mailLabel = put(new JLabel("author@mail.example"), 400, 330, 180, 28);
		
		// The listeners are added before the initial selections below, so that those selections
		// reach them.
		modeCombo.addActionListener(new ModeComboListener(this));
		formatBox.addActionListener(new OutputModeListener(this));
		modeBox.addActionListener(new PaletteModeListener(this));
		ditherMethodBox.addActionListener(new DitherModeListener(this));
		ditheringBox.addActionListener(new DitherToggleListener(this));
		autoPaletteBox.addActionListener(new FlagToggleListener(this));
		hamDitheringBox.addMouseListener(new SecondaryToggleListener(this));
		slicedBox.addMouseListener(new DitheringToggleListener(this));
		gammaBox.addMouseListener(new ExclusiveToggleListener(this));
		browseButton.addMouseListener(new BrowseClickListener(this));
		previewButton.addMouseListener(new PreviewClickListener(this));
		convertButton.addMouseListener(new ConvertClickListener(this));
		startButton.addMouseListener(new StartClickListener(this));
		exitButton.addMouseListener(new ExitClickListener(this));
		mailLabel.addMouseListener(new MailLinkListener(this));
		//the listeners put every control and flag in step
		modeCombo.setSelectedIndex(0);
		formatBox.setSelectedIndex(0);
		frame.pack();
	}
	
	// places a control at a fixed spot of the window
	private <T extends Component> T put(T c, int x, int y, int w, int h) {
		c.setBounds(x, y, w, h);
		frame.getContentPane().add(c);
		// Returning c lets each field be assigned on the line that places it.
		return c;
	}
	
	/**
	 * BrowseClickListener tests browseButton.isEnabled(), so disabling here also keeps its file
	 * chooser from opening.
	 */
	void setPaletteFileEnabled(boolean b) {
		paletteFileLabel.setEnabled(b);
		palettePathField.setEnabled(b);
		browseButton.setEnabled(b);
	}
	
	// lets the user choose a picture, then converts it as Start does
	void chooseAndConvert() {
		JFileChooser fc = new JFileChooser();
		// On cancel, neither the field nor any conversion is touched.
		if (fc.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
			pathField.setText(fc.getSelectedFile().getPath());
			// A fresh thread each time, since the previous one cannot be started again.
			createWorkerThread();
			workerThread.start();
		}
	}
	
	void createWorkerThread() {
		workerThread = new Thread(this);
	}
	
	// the worker: converts the picture in pathField and reports the files or the error
	@Override
	public void run() {
		// Runs on the worker thread, so convert reads the controls and flags outside the event
		// thread.
		try {
			// The written files are listed through List.toString, e.g. "Written: [dir/pic.iff]".
			report("Written: " + convert(new File(pathField.getText().trim())));
		} catch (Exception e) {
			// Every exception ends here as a message; one without a message shows as "Error:
			// null".
			report("Error: " + e.getMessage());
		}
	}
	
	private void report(String message) {
		System.out.println(message);
		// Called from the worker thread as well as the event thread; the dialog is modal to frame.
		JOptionPane.showMessageDialog(frame, message);
	}
	
	// shows the colours of the JASC palette in palettePathField as swatches
	void startPreview() {
		try {
			int[] pal = readJasc(palettePathField.getText());
			JFrame swatches = new JFrame("Palette");
			// Zero rows with 16 columns lets GridLayout add as many rows as the palette needs,
			// e.g. 3 rows for 40 colours.
			swatches.getContentPane().setLayout(new GridLayout(0, 16));
			for (int c : pal) {
				JLabel swatch = new JLabel();
				swatch.setOpaque(true);
				// Color(int) ignores the top byte, so every swatch is opaque.
				swatch.setBackground(new Color(c));
				swatch.setPreferredSize(new Dimension(20, 20));
				swatches.getContentPane().add(swatch);
			}
			swatches.pack();
			swatches.setVisible(true);
		} catch (IOException e) {
			report("Error: " + e.getMessage());
		}
	}
	
	// JASC-PAL, 0100, the count, then one "R G B" line a colour
	static int[] readJasc(String path) throws IOException {
		// Checked first, so a missing file gets its own message rather than the generic one below.
		if (!new File(path).isFile()) throw new IOException("no palette file at \"" + path + "\"");
		Scanner s = new Scanner(new File(path));
		try {
			// A wrong header, a missing or non-numeric token and a negative count all raise
			// RuntimeExceptions, which the catch below turns into one IOException.
			if (!s.next().equals("JASC-PAL") || !s.next().equals("0100")) throw new IllegalArgumentException();
			int[] pal = new int[s.nextInt()];
			// rgb clamps each value, so "300 0 0" reads as 0xFF0000. A count of 0 gives an empty
			// palette, and tokens after the last colour are ignored.
			for (int i = 0; i < pal.length; i++) pal[i] = rgb(s.nextInt(), s.nextInt(), s.nextInt());
			return pal;
		} catch (RuntimeException e) {
			throw new IOException("not a JASC palette: " + path);
		} finally {
			// Closes the file on success and on every failure.
			s.close();
		}
	}
	
	// converts the picture f as the flags say; returns the files written beside it
	List<File> convert(File f) throws IOException {
		if (!f.isFile()) throw new IOException("no picture at \"" + f.getPath() + "\"");
		BufferedImage img = ImageIO.read(f);
		// ImageIO.read returns null when no installed reader recognises the file.
		if (img == null) throw new IOException("not a picture: " + f.getPath());
		// Drops only the last extension of the file name: "dir/pic.png" gives "dir/pic", while
		// "dir.x/pic" is kept whole because the extension may not contain a slash or backslash.
		// The outputs then become pic.iff, pic.scr or pic_out.png beside the source.
		String base = f.getPath().replaceFirst("\\.[^./\\\\]*$", "");
		List<File> out = new ArrayList<File>();
		//modes 16 to 21 leave the older flags as they were, so they are tested first
		if (mode16Selected || mode17Selected || mode18Selected || mode19Selected || mode20Selected || mode21Selected) {
			// These modes write only a PNG.
			writePng(base, img.getWidth(), img.getHeight(), rgbModes(pixels(img), img.getWidth(), img.getHeight()), out);
		}
		else if (zxSpectrum) zx(img, base, out);
		else amiga(img, base, out);
		return out;
	}
	
	// the dithering method picked in ditherMethodBox; bayer tells the list that starts with Bayer
	int method(boolean bayer) {
		if (!ditherEnabled) return NONE;
		if (orderedDither) return bayer ? BAYER : ATKINSON;
		return jarvisDither ? JJN : FS;
	}
	
	// modes 0 to 6
	void amiga(BufferedImage img, String base, List<File> out) throws IOException {
		int w = img.getWidth(), h = img.getHeight();
		float[] p = pixels(img);
		// Applied only while the box is enabled. The exponent 0.8 lifts mid tones, e.g. 128
		// becomes about 147, while 0 and 255 stay put.
		if (gamma && gammaBox.isEnabled()) {
			for (int i = 0; i < p.length; i++) p[i] = (float) (255 * Math.pow(p[i] / 255, 0.8));
		}
		boolean ham = ham6 || ham8 || ham8Dithered;
		// Four bits a channel for HAM6 and the 16- and 32-colour modes, eight otherwise. HAM6 gets
		// 16 base colours, the HAM8 modes 64, and the rest paletteSize entries.
		int bits = ham6 || colors16 || colors32 ? 4 : 8, n = ham6 ? 16 : ham ? 64 : paletteSize;
		int[] depth = { bits, bits, bits };
		// The palette file is read only when pngOutput is set and plainPng is not; a bad file
		// aborts the conversion with readJasc's IOException.
		int[] all = ints(p), file = pngOutput && !plainPng ? readJasc(palettePathField.getText()) : null;
		// One palette per row when sliced, otherwise a single palette shared by all rows.
		int[][] pals = new int[sliced ? h : 1][];
		for (int r = 0; r < pals.length; r++) {
			// Row r's colours run from all[r * w] up to all[r * w + w].
			int[] c = sliced ? Arrays.copyOfRange(all, r * w, r * w + w) : all;
			int[] pal;
			// A file palette wins; HAM without auto palette starts from a grey ramp; otherwise
			// median cut is used, refined by modeIndex k-means passes in the 4-bit modes.
			if (file != null) pal = file;
			else if (ham && !autoPalette) pal = ramp(n);
			else {
				pal = medianCut(c, n);
				if (ham6 || colors16 || colors32) kMeans(pal, c, modeIndex);
			}
			// Trims to n entries, or pads with black when median cut found fewer colours. A file
			// palette keeps min(n, its length) entries, so a 3-entry file stays at 3. The copy
			// also keeps the rounding below from changing the file array that every row shares.
			pal = Arrays.copyOf(pal, file != null ? Math.min(n, file.length) : n);
			// Snaps each entry to the mode's depth; with 4 bits, every channel becomes a multiple
			// of 17.
			for (int k = 0; k < pal.length; k++) pal[k] = round(pal[k], depth);
			if (colors32 && ehb) {//EHB: the halves follow as entries 32 to 63
				pal = Arrays.copyOf(pal, 64);
				// Entry k + 32 is entry k at half brightness, rounded down to a 4-bit level: 204
				// (12 * 17) gives 204 / 34 * 17 = 102, and 255 gives 7 * 17 = 119.
				for (int k = 0; k < 32; k++) pal[k + 32] = rgb((pal[k] >> 16 & 255) / 34 * 17, (pal[k] >> 8 & 255) / 34 * 17, (pal[k] & 255) / 34 * 17);
			}
			pals[r] = pal;
		}
		int[] shown = new int[w * h], codes;
		if (ham) {
			// For dithered HAM6, the picture is first diffused onto 4-bit levels without a
			// palette, and ham then works on those colours.
			if (ham6 && ditherEnabled) p = floats(map(p, w, h, null, w, h, depth, method(false)));
			codes = ham(p, w, h, pals, shown);
		} else {
			// The regions are rows (w x 1) when sliced, otherwise the whole picture.
			shown = map(p, w, h, pals, w, sliced ? 1 : h, null, method(false));
			codes = new int[w * h];
			// The shown colour is an entry of its palette, so the nearest index finds it at
			// distance 0; with duplicate entries the first is taken.
			for (int i = 0; i < shown.length; i++) codes[i] = nearestIndex(pals[sliced ? i / w : 0], shown[i]);
		}
		// HAM6 writes 6 planes and HAM8 writes 8. Other modes get enough planes to index the
		// palette, 32 - numberOfLeadingZeros(length - 1): 32 entries give 5, EHB's 64 give 6, and
		// 256 give 8. CAMG carries 0x800 for HAM, 0x80 for EHB, and 0 otherwise.
		if (pngOutput) writePng(base, w, h, shown, out);
		else writeIff(base, w, h, ham ? (ham6 ? 6 : 8) : 32 - Integer.numberOfLeadingZeros(pals[0].length - 1),
				codes, pals, ham ? 0x800 : colors32 && ehb ? 0x80 : 0, out);
	}
	
	// HAM: each line starts from entry 0; a pixel takes the nearest of the base colours and of the
	// previous colour with its red, green or blue modified; returns the codes and fills shown
	int[] ham(float[] p, int w, int h, int[][] pals, int[] shown) {
		// HAM6 modifies a channel with 4 data bits and HAM8 with 6; the two bits above them hold
		// the control.
		int data = ham6 ? 4 : 6;
		int[] codes = new int[w * h];
		for (int y = 0; y < h; y++) {
			int[] pal = pals[sliced ? y : 0];
			// Each row starts from entry 0 with no carried error, whatever the previous row ended
			// on.
			int prev = pal[0];
			float[] e = new float[3];
			for (int x = 0; x < w; x++) {
				int i = y * w + x;
				// The target is the pixel plus the error carried from its left neighbour, and it
				// may leave the 0..255 range.
				float[] t = { p[i * 3] + e[0], p[i * 3 + 1] + e[1], p[i * 3 + 2] + e[2] };
				// The nearest base entry is the first candidate. A modified colour must beat it
				// strictly, so ties keep the base colour, and then the earlier channel.
				int code = nearestIndex(pal, t[0], t[1], t[2]), col = pal[code];
				float best = dist(col, t[0], t[1], t[2]);
				for (int ch = 0; ch < 3; ch++) {
					// sh is 16, 8 and 0 for red, green and blue. HAM8 sets only the top six bits
					// of a channel, so the previous colour's low two bits are kept in low.
					int sh = 16 - 8 * ch, low = ham6 ? 0 : prev >> sh & 3;
					// The nearest level, clamped to the data range. In HAM6, t = 200 gives
					// round(200 / 17) = 12, shown as 204. In HAM8, low = 1 and t = 130 give
					// round(129 / 4) = 32, shown as 32 << 2 | 1 = 129.
					int v = Math.max(0, Math.min((1 << data) - 1, Math.round((clamp(t[ch]) - low) / (ham6 ? 17f : 4f))));
					// Only channel ch of the previous colour changes.
					int m = prev & ~(255 << sh) | (ham6 ? v * 17 : v << 2 | low) << sh;
					float d = dist(m, t[0], t[1], t[2]);
					if (d < best) {
						best = d;
						col = m;
						// For example, a HAM8 blue level of 32 gives 1 << 6 | 32 = 96.
						code = CONTROL[ch] << data | v;
					}
				}
				codes[i] = code;
				// The shown colour becomes the previous colour for the next pixel, so every choice
				// depends on the pixels before it in the row.
				shown[i] = prev = col;
				// The new error replaces the old one rather than adding to it, since t already
				// includes the old error.
				if (hamDithering || ham8Dithered) {//the error left is carried to the next pixel
					for (int ch = 0; ch < 3; ch++) e[ch] = t[ch] - (col >> 16 - 8 * ch & 255);
				}
			}
		}
		return codes;
	}
	
	// ZX Spectrum: 256x192, an ink and a paper of one brightness a cell; writes .scr and PNG
	void zx(BufferedImage img, String base, List<File> out) throws IOException {
		// The picture is stretched to 256x192 with bilinear scaling, without keeping its aspect.
		BufferedImage small = new BufferedImage(256, 192, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = small.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, 0, 0, 256, 192, null);
		g.dispose();
		float[] p = pixels(small);
		int[] all = ints(p);
		// ch is the cell height in rows: 8 gives 768 cells, 2 gives 3072 and 1 gives 6144, each
		// cell 8 pixels wide.
		int ch = cells8x1 ? 1 : cells8x2 ? 2 : 8, cells = 32 * 192 / ch;
		int[][] pals = new int[cells][];
		int[] attr = new int[cells];
		for (int cell = 0; cell < cells; cell++) {
			int[] c = new int[8 * ch];
			// cell / 32 is the cell row and cell % 32 its column; k / 8 and k % 8 walk the rows
			// and columns inside the cell. With ch = 8, cell 33 covers x 8..15 and y 8..15.
			for (int k = 0; k < c.length; k++) c[k] = all[(cell / 32 * ch + k / 8) * 256 + cell % 32 * 8 + k % 8];
			// Median cut or NeuQuant proposes two colours; with neither, every ink and paper pair
			// is tried.
			int[] two = medianCutEnabled ? medianCut(c, 2) : neuQuantEnabled ? neuQuant(c, 2) : null;
			float best = Float.MAX_VALUE;
			for (int br = 0; br < 2; br++) {
				// Brightness levels whose flag is off are skipped.
				if (br == 0 ? !bright0 : !bright1) continue;
				int[] zx = zxPalette(br);
				for (int q = 0; q < (two == null ? 64 : 1); q++) {//plain: every pair
					int ink = q / 8, paper = q % 8;
					// With two proposals, ink is the Spectrum colour nearest the first and paper
					// the one nearest the last.
					if (two != null) {
						ink = nearestIndex(zx, two[0]);
						paper = nearestIndex(zx, two[two.length - 1]);
					}
					float e = 0;
					// A cell's error counts each pixel at the nearer of ink and paper.
					for (int v : c) e += Math.min(dist(zx[ink], v), dist(zx[paper], v));
					if (e < best) {
						best = e;
						pals[cell] = new int[] { zx[ink], zx[paper] };
						// Brightness goes in bit 6, paper in bits 3-5 and ink in bits 0-2, so
						// bright with paper 7 and ink 0 gives 0x78.
						attr[cell] = br << 6 | paper << 3 | ink;
					}
				}
			}
		}
		// The same cells become map's 8 x ch regions, and method(true) lets the Spectrum modes use
		// Bayer.
		int[] shown = map(p, 256, 192, pals, 8, ch, null, method(true));
		// 6144 bitmap bytes (256 x 192 / 8), then one attribute byte a cell: 768, 3072 or 6144.
		byte[] scr = new byte[6144 + (ch == 8 ? 768 : 6144 / ch)];
		for (int y = 0; y < 192; y++) {
			for (int x = 0; x < 256; x++) {
				// The bitmap address interleaves y: the screen third (bits 6-7) moves to bits
				// 11-12, the row inside a character (bits 0-2) to bits 8-10, and the character row
				// (bits 3-5) to bits 5-7, with x / 8 below. For y = 9 and x = 16 this gives 256 +
				// 32 + 2 = 290.
				int cell = y / ch * 32 + x / 8, addr = (y & 0xC0) << 5 | (y & 7) << 8 | (y & 0x38) << 2 | x >> 3;
				// A set bit marks ink, the first colour of the cell's pair, with the leftmost
				// pixel in bit 7; any other colour stays paper.
				if (shown[y * 256 + x] == pals[cell][0]) scr[addr] |= 0x80 >> (x & 7);
				// Attributes of one-row cells follow the bitmap's interleaved order, while taller
				// cells are stored in cell order. The same byte is rewritten for every pixel of
				// its cell.
				scr[6144 + (ch == 1 ? addr : cell)] = (byte) attr[cell];
			}
		}
		File f = new File(base + ".scr");
		FileOutputStream o = new FileOutputStream(f);
		o.write(scr);
		o.close();
		out.add(f);
		writePng(base, 256, 192, shown, out);
	}
	
	// the Spectrum's colours at one brightness: bit 0 blue, bit 1 red, bit 2 green
	static int[] zxPalette(int bright) {
		// 0xD7 for normal and 0xFF for bright; for example, k = 5 (blue and green) at normal
		// brightness is (0, 215, 215).
		int l = bright == 0 ? 0xD7 : 0xFF;
		int[] pal = new int[8];
		for (int k = 0; k < 8; k++) pal[k] = rgb((k >> 1 & 1) * l, (k >> 2 & 1) * l, (k & 1) * l);
		return pal;
	}
	
	// modes 16 to 21: returns the colours shown
	int[] rgbModes(float[] p, int w, int h) {
		// ditherMethodBox index 1 picks groups of three pixels over single pixels.
		if (mode16Selected) return hamCycle(p, w, h, ditherMethodBox.getSelectedIndex() == 1);
		// The spinners limit each channel to 1..8 bits.
		int[] bits = { spin(redSpinner), spin(greenSpinner), spin(blueSpinner) };
		if (mode17Selected) return map(p, w, h, null, w, h, bits, method(false));
		if (mode21Selected) {
			int n = spin(colorCountSpinner), m = methodCombo.getSelectedIndex();
			// methodCombo index 0 is median cut, 1 NeuQuant and 2 octree.
			int[] pal = m == 0 ? medianCut(ints(p), n) : m == 1 ? neuQuant(ints(p), n) : octree(ints(p), n);
			// Entries are snapped to the spinner depths before mapping, so the shown colours keep
			// those depths.
			for (int k = 0; k < pal.length; k++) pal[k] = round(pal[k], bits);
			return map(p, w, h, new int[][] { pal }, w, h, null, method(false));
		}
		// Only mode 20 can invert.
		float[] g = grey(p, mode20Selected && invertToggle.isSelected());
		// Grayscale returns the luminance as it is, with no dithering.
		if (mode19Selected) return ints(g);
		// Black and white maps onto a two-entry palette.
		if (mode18Selected) return map(g, w, h, new int[][] { { 0, 0xFFFFFF } }, w, h, null, method(false));
		int n = longPaletteButton.isSelected() ? 16 : 4;//20: shades of green or blue
		// The grey levels come from a ramp or from an octree of the grey picture, and are mapped
		// with the list that includes Bayer.
		int[] c = map(g, w, h, new int[][] { octTreeToggle.isSelected() ? octree(ints(g), n) : ramp(n) }, w, h, null, method(true));
		// The grey has equal channels, so keeping one channel leaves its level in green or blue:
		// 0x808080 becomes 0x8000 or 0x80.
		for (int i = 0; i < c.length; i++) c[i] &= greenChannelButton.isSelected() ? 0xFF00 : 0xFF;
		return c;
	}
	
	// mode 16: HAM6 from black; a pixel (1x1) or a group of three (1x3) sets red, green, blue in turn
	static int[] hamCycle(float[] p, int w, int h, boolean groups) {
		int[] c = new int[w * h];
		for (int y = 0; y < h; y++) {
			int[] prev = new int[3];
			for (int x = 0; x < w; x++) {
				// Pixel x changes channel x % 3, so red, green and blue take turns. Its group runs
				// from x - ch to end, cut short at the right edge.
				int ch = x % 3, end = Math.min(x - ch + 3, w);
				float v = p[(y * w + x) * 3 + ch];
				if (groups) {//the group's mean
					v = 0;
					// Divides by the group's size, end - (x - ch); with w = 4, the last group is
					// pixel 3 alone.
					for (int k = x - ch; k < end; k++) v += p[(y * w + k) * 3 + ch] / (end - x + ch);
				}
				// The channel snaps to a multiple of 17 while the other two keep their last
				// values, starting from black on each row.
				prev[ch] = Math.round(clamp(v) / 17) * 17;
				c[y * w + x] = rgb(prev[0], prev[1], prev[2]);
			}
		}
		return c;
	}
	
	// The one mapping routine: each pixel takes the nearest entry of its region's palette (regions of
	// rw x rh pixels, row by row) or, without palettes, each channel its nearest level of bits; the
	// error is diffused by the method's kernel, or Bayer adds its offset before.
	static int[] map(float[] src, int w, int h, int[][] pals, int rw, int rh, int[] bits, int method) {
		// Diffusion writes into a copy, so src stays unchanged for the caller.
		float[] p = src.clone();
		int[] c = new int[w * h], k = KERNELS[method];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * w + x;
				// Regions are numbered row by row, ceil(w / rw) to a row. For the Spectrum's 8x8
				// cells, y = 9 and x = 20 read palette 1 * 32 + 2 = 34.
				int[] pal = pals == null ? null : pals[y / rh * ((w + rw - 1) / rw) + x / rw];
				// The Bayer offset shifts all three channels by the same amount, scaled by the
				// palette's step.
				float o = method == BAYER ? (BAYER4[(y & 3) * 4 + (x & 3)] / 16f - 15 / 32f) * spread(pal) : 0;
				// Without palettes, bits gives the number of level bits for each channel.
				c[i] = pal == null ? rgb(level(p[i * 3], bits[0]), level(p[i * 3 + 1], bits[1]), level(p[i * 3 + 2], bits[2]))
						: pal[nearestIndex(pal, p[i * 3] + o, p[i * 3 + 1] + o, p[i * 3 + 2] + o)];
				for (int ch = 0; ch < 3; ch++) {
					// The error is measured against the value without the Bayer offset, so the
					// kernels spread only what the chosen colour missed.
					float e = p[i * 3 + ch] - (c[i] >> 16 - 8 * ch & 255);
					for (int j = 1; j < k.length; j += 3) {
						int xx = x + k[j], yy = y + k[j + 1];
						// A neighbour past the left, right or bottom edge loses its share; dy is
						// never negative, so the top needs no check.
						if (xx >= 0 && xx < w && yy < h) p[(yy * w + xx) * 3 + ch] += e * k[j + 2] / k[0];
					}
				}
			}
		}
		return c;
	}
	
	// the step between a palette's levels, which scales the Bayer offset
	static float spread(int[] pal) {
		// The widest channel range divided by the number of entries minus one: black and white
		// give 255, a 4-entry ramp 85, and a single entry 0.
		int wide = 0;
		for (int sh = 0; sh < 24; sh += 8) wide = Math.max(wide, range(pal, sh));
		return pal.length > 1 ? wide / (pal.length - 1f) : 0;
	}
	
	/**
	 * hi - lo of the channel at shift sh; 0 when all colours agree on it.
	 */
	static int range(int[] c, int sh) {
		int lo = 255, hi = 0;
		for (int v : c) {
			lo = Math.min(lo, v >> sh & 255);
			hi = Math.max(hi, v >> sh & 255);
		}
		return hi - lo;
	}
	
	// median cut: the box with the widest channel is split at its median until there are n boxes
	static int[] medianCut(int[] c, int n) {
		List<int[]> boxes = new ArrayList<int[]>();
		// Works on a copy, so c itself is not reordered.
		boxes.add(c.clone());
		while (boxes.size() < n) {
			int best = -1, wide = 0, sh = 0;
			for (int b = 0; b < boxes.size(); b++) {
				for (int s = 0; s < 24; s += 8) {
					int r = range(boxes.get(b), s);
					// Strict > keeps the first widest box. Channels are tested blue, green, red,
					// so ties go to blue.
					if (r > wide) {
						wide = r;
						best = b;
						sh = s;
					}
				}
			}
			// Stops early once every box has zero range, and fewer than n entries come back; an n
			// of 1 or less returns one entry.
			if (best < 0) break;//every box holds one colour
			int[] box = boxes.remove(best);
			long[] keys = new long[box.length];
			// The chosen channel sits above the full colour in the key, so sorting orders by that
			// channel first and then by colour.
			for (int i = 0; i < box.length; i++) keys[i] = (long) (box[i] >> sh & 255) << 24 | box[i] & 0xFFFFFF;
			Arrays.sort(keys);
			for (int i = 0; i < box.length; i++) box[i] = (int) keys[i] & 0xFFFFFF;
			// The lower half gets length / 2 colours, so 5 colours split as 2 and 3.
			boxes.add(Arrays.copyOfRange(box, 0, box.length / 2));
			boxes.add(Arrays.copyOfRange(box, box.length / 2, box.length));
		}
		int[] pal = new int[boxes.size()];
		for (int b = 0; b < pal.length; b++) {//each entry is its box's mean
			int[] one = new int[1];
			// One k-means pass with a single entry averages the whole box.
			kMeans(one, boxes.get(b), 1);
			pal[b] = one[0];
		}
		return pal;
	}
	
	// passes of k-means: each entry moves to the mean of the colours nearest to it
	static void kMeans(int[] pal, int[] c, int passes) {
		for (int pass = 0; pass < passes; pass++) {
			// Four sums an entry: red, green, blue and the count of colours nearest to it.
			long[] sum = new long[pal.length * 4];
			for (int v : c) {
				int k = nearestIndex(pal, v) * 4;
				sum[k] += v >> 16 & 255;
				sum[k + 1] += v >> 8 & 255;
				sum[k + 2] += v & 255;
				sum[k + 3]++;
			}
			// An entry nearest to no colour keeps its value.
			for (int k = 0; k < pal.length; k++) if (sum[k * 4 + 3] > 0) pal[k] = mean(sum, k * 4);
		}
	}
	
	static int mean(long[] s, int k) {
		// Rounds each channel's average; the count at k + 3 must be above zero.
		return rgb(Math.round((float) s[k] / s[k + 3]), Math.round((float) s[k + 1] / s[k + 3]), Math.round((float) s[k + 2] / s[k + 3]));
	}
	
	// NeuQuant: n neurons, spread along the grey line, learn the colours with a falling rate and radius
	static int[] neuQuant(int[] c, int n) {
		float[][] net = new float[n][3];
		// The neurons start evenly on the grey line: n = 4 gives 0, 85, 170 and 255.
		for (int k = 0; k < n; k++) net[k][0] = net[k][1] = net[k][2] = k * 255f / (n - 1);
		// At least 100 steps a neuron. The stride jumps across the picture; 499 and 491 are prime,
		// and when the stride shares no factor with the length, the first length steps visit every
		// pixel once.
		int steps = Math.max(c.length, 100 * n), step = c.length % 499 != 0 ? 499 : 491;
		for (int t = 0; t < steps; t++) {
			// rad falls from n / 8 to 0, so 16 neurons start with a radius of 2.
			int v = c[(int) ((long) t * step % c.length)], win = 0, rad = n * (steps - t) / steps / 8;
			float[] px = { v >> 16 & 255, v >> 8 & 255, v & 255 };
			// rate falls linearly from 0.5 toward 0.
			float best = Float.MAX_VALUE, rate = 0.5f * (steps - t) / steps;
			for (int k = 0; k < n; k++) {
				float d = 0;
				for (int ch = 0; ch < 3; ch++) d += (px[ch] - net[k][ch]) * (px[ch] - net[k][ch]);
				if (d < best) {
					best = d;
					win = k;
				}
			}
			for (int k = Math.max(0, win - rad); k <= Math.min(n - 1, win + rad); k++) {
				// The winner moves by the full rate and its neighbours by less, falling with
				// squared distance: with rad = 2, a neighbour one away gets 8/9 of the rate.
				float a = rate * (1 - (float) ((k - win) * (k - win)) / ((rad + 1) * (rad + 1)));
				for (int ch = 0; ch < 3; ch++) net[k][ch] += a * (px[ch] - net[k][ch]);
			}
		}
		int[] pal = new int[n];
		for (int k = 0; k < n; k++) pal[k] = rgb(Math.round(net[k][0]), Math.round(net[k][1]), Math.round(net[k][2]));
		return pal;
	}
	
	// octree: the colours are counted in an eight-level tree; the nodes of the deepest level are merged
	// into their parents, fewest pixels first, until at most n leaves remain
	static int[] octree(int[] c, int n) {
		Map<Long, long[]> leaves = new HashMap<Long, long[]>();//depth << 32 | path: sums of r, g, b, count
		for (int v : c) {
			long path = 0;
			// Each level appends one bit each of red, green and blue, most significant first, so
			// depth 8 gives a 24-bit path unique to the colour.
			for (int b = 7; b >= 0; b--) path = path << 3 | (v >> 16 + b & 1) << 2 | (v >> 8 + b & 1) << 1 | v >> b & 1;
			// Each distinct colour first becomes its own depth-8 leaf with its pixel count.
			add(leaves, 8L << 32 | path, v >> 16 & 255, v >> 8 & 255, v & 255, 1);
		}
		// Each pass folds one level, working upward from depth 8, and the loop ends once n leaves
		// or fewer remain.
		for (long d = 8; d > 0 && leaves.size() > n; d--) {
			Map<Long, long[]> nodes = new HashMap<Long, long[]>();
			for (Map.Entry<Long, long[]> e : leaves.entrySet()) {
				long[] s = e.getValue();
				// Only leaves at the current depth are summed into parents; a parent's key drops
				// the last three path bits.
				if (e.getKey() >> 32 == d) add(nodes, (d - 1) << 32 | (e.getKey() & 0xFFFFFFFFL) >> 3, s[0], s[1], s[2], s[3]);
			}
			List<Long> keys = new ArrayList<Long>(nodes.keySet());
			long[] order = new long[keys.size()];
			// Sorting count << 24 | i orders the parents by pixel count, with the index i breaking
			// ties and finding the key again.
			for (int i = 0; i < order.length; i++) order[i] = nodes.get(keys.get(i))[3] << 24 | i;
			Arrays.sort(order);
			for (int i = 0; i < order.length && leaves.size() > n; i++) {
				long key = keys.get((int) (order[i] & 0xFFFFFF));
				// Removes all eight possible children; absent keys are ignored.
				for (long k = 0; k < 8; k++) leaves.remove(d << 32 | (key & 0xFFFFFFFFL) << 3 | k);
				// The parent becomes a leaf carrying its children's sums.
				leaves.put(key, nodes.get(key));
			}
		}
		int[] pal = new int[leaves.size()];
		int i = 0;
		// Entries come in the map's iteration order, not by count.
		for (long[] s : leaves.values()) pal[i++] = mean(s, 0);
		return pal;
	}
	
	static void add(Map<Long, long[]> m, long key, long r, long g, long b, long count) {
		long[] s = m.get(key);
		// A key's first use creates zeroed sums.
		if (s == null) m.put(key, s = new long[4]);
		s[0] += r;
		s[1] += g;
		s[2] += b;
		s[3] += count;
	}
	
	static int nearestIndex(int[] pal, int v) {
		return nearestIndex(pal, v >> 16 & 255, v >> 8 & 255, v & 255);
	}
	
	static int nearestIndex(int[] pal, float r, float g, float b) {
		int best = 0;
		// Squared RGB distance with equal channel weights; the first of several equally near
		// entries wins.
		for (int k = 1; k < pal.length; k++) if (dist(pal[k], r, g, b) < dist(pal[best], r, g, b)) best = k;
		return best;
	}
	
	static float dist(int c, int v) {
		return dist(c, v >> 16 & 255, v >> 8 & 255, v & 255);
	}
	
	static float dist(int c, float r, float g, float b) {
		float dr = r - (c >> 16 & 255), dg = g - (c >> 8 & 255), db = b - (c & 255);
		return dr * dr + dg * dg + db * db;
	}
	
	// n greys evenly spaced from black to white
	static int[] ramp(int n) {
		int[] pal = new int[n];
		// Integer steps, copied into all three channels by 0x10101: n = 4 gives 0, 85, 170 and
		// 255, and n = 16 gives multiples of 17.
		for (int k = 0; k < n; k++) pal[k] = k * 255 / (n - 1) * 0x10101;
		return pal;
	}
	
	// luminance in every channel, inverted on request
	static float[] grey(float[] p, boolean invert) {
		float[] g = new float[p.length];
		for (int i = 0; i < p.length; i += 3) {
			// Luminance with the 0.299, 0.587 and 0.114 weights.
			float l = 0.299f * p[i] + 0.587f * p[i + 1] + 0.114f * p[i + 2];
			g[i] = g[i + 1] = g[i + 2] = invert ? 255 - l : l;
		}
		return g;
	}
	
	// the nearest of the 2^bits evenly spaced levels
	static int level(float v, int bits) {
		int m = (1 << bits) - 1;
		// Finds the index of the nearest level, then scales it back to 0..255: 2 bits and v = 100
		// give round(300 / 255) = 1, so 85. With 8 bits, an integer value is left unchanged.
		return Math.round(Math.round(clamp(v) * m / 255) * 255f / m);
	}
	
	static int round(int c, int[] bits) {
		return rgb(level(c >> 16 & 255, bits[0]), level(c >> 8 & 255, bits[1]), level(c & 255, bits[2]));
	}
	
	static float clamp(float v) {
		return Math.max(0, Math.min(255, v));
	}
	
	static int rgb(int r, int g, int b) {
		// Clamps each channel before packing, so values pushed past 0..255 by diffusion cannot
		// spill into the next channel.
		return (int) clamp(r) << 16 | (int) clamp(g) << 8 | (int) clamp(b);
	}
	
	static int spin(JSpinner s) {
		return ((Number) s.getValue()).intValue();
	}
	
	static float[] pixels(BufferedImage img) {
		// getRGB returns ARGB in the default sRGB space, and floats drops the alpha.
		return floats(img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth()));
	}
	
	static float[] floats(int[] c) {
		float[] p = new float[c.length * 3];
		for (int i = 0; i < c.length; i++) {
			p[i * 3] = c[i] >> 16 & 255;
			p[i * 3 + 1] = c[i] >> 8 & 255;
			p[i * 3 + 2] = c[i] & 255;
		}
		return p;
	}
	
	static int[] ints(float[] p) {
		int[] c = new int[p.length / 3];
		// Rounds each channel and clamps it back into a packed colour.
		for (int i = 0; i < c.length; i++) c[i] = rgb(Math.round(p[i * 3]), Math.round(p[i * 3 + 1]), Math.round(p[i * 3 + 2]));
		return c;
	}
	
	static void writePng(String base, int w, int h, int[] c, List<File> out) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, w, h, c, 0, w);
		// Overwrites any existing base_out.png.
		File f = new File(base + "_out.png");
		ImageIO.write(img, "png", f);
		out.add(f);
	}
	
	// IFF ILBM: BMHD, CMAP, CAMG, SHAM when sliced, and an uncompressed BODY of rows padded to 16 pixels
	void writeIff(String base, int w, int h, int planes, int[] codes, int[][] pals, int camg, List<File> out) throws IOException {
		// form gathers the FORM's contents, while chunk is reused for each chunk and emptied by
		// chunk().
		ByteArrayOutputStream form = new ByteArrayOutputStream(), chunk = new ByteArrayOutputStream();
		DataOutputStream f = new DataOutputStream(form), c = new DataOutputStream(chunk);
		f.writeBytes("ILBM");
		c.writeShort(w);
		c.writeShort(h);
		c.writeInt(0);
		c.writeByte(planes);
		c.writeInt(0);//no mask, no compression, pad, transparent colour
		c.writeByte(0);
		c.writeByte(10);
		c.writeByte(11);
		c.writeShort(w);
		c.writeShort(h);
		chunk(f, "BMHD", chunk);
		// CMAP holds only the first palette, three bytes an entry; the rows' own palettes of a
		// sliced picture go in SHAM.
		for (int v : pals[0]) {
			c.writeByte(v >> 16);
			c.writeByte(v >> 8);
			c.writeByte(v);
		}
		chunk(f, "CMAP", chunk);
		c.writeInt(camg);
		chunk(f, "CAMG", chunk);
		if (sliced) {//a version word, then each line's palette as 0RGB words
			c.writeShort(0);
			// Each entry keeps the top four bits of each channel, so 0xCC8844 becomes 0x0C84.
			for (int[] pal : pals) for (int v : pal) c.writeShort((v >> 20 & 15) << 8 | (v >> 12 & 15) << 4 | v >> 4 & 15);
			chunk(f, "SHAM", chunk);
		}
		// BODY interleaves the planes: each row writes plane 0 first, and plane k carries bit k of
		// every code.
		for (int y = 0; y < h; y++) {
			for (int plane = 0; plane < planes; plane++) {
				// Rows are padded to whole 16-bit words, so w = 20 takes 4 bytes a plane.
				byte[] row = new byte[(w + 15) / 16 * 2];
				for (int x = 0; x < w; x++) if ((codes[y * w + x] >> plane & 1) != 0) row[x >> 3] |= 0x80 >> (x & 7);
				c.write(row);
			}
		}
		chunk(f, "BODY", chunk);
		File file = new File(base + ".iff");
		DataOutputStream o = new DataOutputStream(new FileOutputStream(file));
		o.writeBytes("FORM");
		// The FORM length counts "ILBM" and every chunk, padding included.
		o.writeInt(form.size());
		form.writeTo(o);
		o.close();
		out.add(file);
	}
	
	// one chunk: its id, its length and the bytes gathered in data, padded to even; data is emptied
	static void chunk(DataOutputStream f, String id, ByteArrayOutputStream data) throws IOException {
		f.writeBytes(id);
		f.writeInt(data.size());
		data.writeTo(f);
		// The pad byte follows the data but is not counted in the length.
		if (data.size() % 2 == 1) f.writeByte(0);
		data.reset();
	}
}
