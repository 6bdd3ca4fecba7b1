// Stand-in for the game's sudoku server: answers POST nivel=LEVEL ("20", "14", "10", "-20",
// easiest to hardest) with {"numero": n, "sudoku": 81 chars, '.' = empty}; unknown level -> 400.
package stubs.servers;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class SudokuServer extends LocalServer {
    private static final Map<String, Integer> CLUES = Map.of("20", 36, "14", 32, "10", 28, "-20", 24);
    private final AtomicInteger number = new AtomicInteger();
    private final Random random = new Random();
    /** When true, every request gets an empty 200 answer. */
    public volatile boolean emptyAnswers;
    /** How many requests have been answered. */
    public final AtomicInteger requests = new AtomicInteger();

    public static SudokuServer start(int port) throws IOException {
        return new SudokuServer().listen(port);
    }

    public static void main(String[] args) throws Exception {
        block(start(Integer.parseInt(args[0])));
    }

    @Override
    protected String answer(String body) {
        requests.incrementAndGet();
        String level = "";
        for (String pair : body.split("&"))
            if (pair.startsWith("nivel=")) level = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
        Integer clues = CLUES.get(level);
        if (clues == null) return null;
        if (emptyAnswers) return "";
        return "{\"numero\":" + number.incrementAndGet() + ",\"sudoku\":\"" + puzzle(clues) + "\"}";
    }

    private synchronized String puzzle(int clues) {
        List<Integer> digits = shuffled(9), rows = lines(), cols = lines(), cells = shuffled(81);
        char[] out = new char[81];
        for (int i = 0; i < 81; i++) {
            int r = rows.get(i / 9), c = cols.get(i % 9);
            // The digit index (3*(r%3)+r/3+c)%9 gives a full valid grid; shuffling bands, lines
            // within each band and the digit mapping keeps every row, column and box valid.
            out[i] = (char) ('1' + digits.get((3 * (r % 3) + r / 3 + c) % 9));
        }
        for (int i = clues; i < 81; i++) out[cells.get(i)] = '.';
        return new String(out);
    }

    /** The numbers 0..n-1, shuffled. */
    private List<Integer> shuffled(int n) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < n; i++) list.add(i);
        Collections.shuffle(list, random);
        return list;
    }

    /** Row (or column) order: shuffled bands, each with its three lines shuffled. */
    private List<Integer> lines() {
        List<Integer> bands = new ArrayList<>(List.of(0, 3, 6)), order = new ArrayList<>();
        Collections.shuffle(bands, random);
        for (int band : bands) {
            List<Integer> inBand = new ArrayList<>(List.of(band, band + 1, band + 2));
            Collections.shuffle(inBand, random);
            order.addAll(inBand);
        }
        return order;
    }
}
