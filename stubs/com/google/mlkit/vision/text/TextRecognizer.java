package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.GrayImage;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for ML Kit's TextRecognizer (com.google.mlkit:text-recognition, served, but its recogniser is an
 * Android native library or a Play services module that can't run on the JVM). It reads no characters: a
 * line is a band of rows of the upright image crossed by many sharp light/dark edges, whose dark glyphs along
 * the band's middle row stand closer than the band is high (as letters do, and lines read sideways don't);
 * its text holds one '#' per glyph, with a space for each gap over twice the mean.
 */
public class TextRecognizer {
    private static final int EDGE = 40;

    public Task<Text> process(InputImage image) {
        GrayImage g = new GrayImage(image, 400);
        List<Text.Line> lines = new ArrayList<>();
        int bandStart = -1;
        for (int y = 0; y <= g.height; y++) {
            boolean inky = y < g.height && edges(g, y) >= 8;
            if (inky && bandStart < 0) bandStart = y;
            if (!inky && bandStart >= 0) {
                if (y - bandStart <= g.height / 6) {
                    String glyphs = glyphs(g, (bandStart + y) / 2, y - bandStart);
                    if (!glyphs.isBlank()) lines.add(new Text.Line(glyphs));
                }
                bandStart = -1;
            }
        }
        List<String> texts = new ArrayList<>();
        for (Text.Line line : lines) texts.add(line.getText());
        List<Text.TextBlock> blocks = lines.isEmpty()
                ? Collections.emptyList() : Collections.singletonList(new Text.TextBlock(lines));
        return Tasks.forResult(new Text(String.join("\n", texts), blocks));
    }

    private static int edges(GrayImage g, int y) {
        int count = 0;
        for (int x = 1; x < g.width; x++) {
            if (Math.abs(g.at(x, y) - g.at(x - 1, y)) > EDGE) count++;
        }
        return count;
    }

    /** Dark runs entered by a light-to-dark edge and left by a dark-to-light one; gaps over twice the mean are spaces. */
    private static String glyphs(GrayImage g, int y, int bandHeight) {
        List<int[]> runs = new ArrayList<>();
        int darkFrom = -1;
        for (int x = 1; x < g.width; x++) {
            int d = g.at(x, y) - g.at(x - 1, y);
            if (d < -EDGE) darkFrom = x;
            else if (d > EDGE && darkFrom >= 0) {
                runs.add(new int[]{darkFrom, x});
                darkFrom = -1;
            }
        }
        if (runs.size() < 2) return "";
        int[] gaps = new int[runs.size() - 1];
        float meanGap = 0;
        for (int i = 1; i < runs.size(); i++) {
            gaps[i - 1] = runs.get(i)[0] - runs.get(i - 1)[1];
            meanGap += (float) gaps[i - 1] / gaps.length;
        }
        java.util.Arrays.sort(gaps);
        if (gaps[gaps.length / 2] > bandHeight) return "";
        StringBuilder text = new StringBuilder("#");
        for (int i = 1; i < runs.size(); i++) {
            if (runs.get(i)[0] - runs.get(i - 1)[1] > 2 * meanGap) text.append(' ');
            text.append('#');
        }
        return text.toString();
    }

    public void close() {
    }
}
