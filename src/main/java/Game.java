import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The gameplay canvas. Fish swim across the screen, each carrying a sum; keying a fish's answer
 * hooks it, scores and fills the target gauge. A full gauge before the clock runs out completes
 * the level, an empty clock fails it, and either way GameCanvas takes over with its popup. The
 * game moves one step per painted frame, so it only advances while it is shown.
 */
public final class Game extends Canvas {

    static final int FISH_COUNT = 3;
    static final int FISH_WIDTH = 84;
    /** Right answers that fill the target gauge. */
    static final int GAUGE_FULL = 10;
    static final int FRAMES_PER_SECOND = 1000 / TangoNumber_N240_320_TS.FRAME_MILLIS;

    private TangoNumber_N240_320_TS midlet;
    int score;
    int timeBonus;
    /**
     * 1 to 5; Play Again after a won game keeps 6, which plays as level 5.
     */
    int level = 1;
    int timeLimit = 90;
    int gameStarted;
    int gameOver;
    boolean soundOn = true;
    boolean levelComplete;
    boolean levelFailed;
    Image backgroundImage;
    Image levelEndImage;
    Image failImage;
    /** Right answers in this round of the level. */
    int gauge;
    /** Frames played in this round; the clock reads timeLimit less these, in seconds. */
    int frames;
    /** The digits keyed so far towards an answer. */
    String typed = "";
    /** Frames left to show that the last answer was wrong. */
    private int wrongFrames;
    private String[] questions = new String[FISH_COUNT];
    int[] answers = new int[FISH_COUNT];
    /** Left edge of each fish; fish in even lanes swim right, the others left. */
    private int[] fishX = new int[FISH_COUNT];
    private Random random = new Random();

    Game(TangoNumber_N240_320_TS midlet) {
        this.midlet = midlet;
        try {
            backgroundImage = Image.createImage("/game/background.png");
            levelEndImage = Image.createImage("/game/levelend.png");
            failImage = Image.createImage("/game/fail.png");
        } catch (Exception e) {
            System.out.println("Exception caught " + e);
        }
        resetLevel();
    }

    /**
     * A fresh round of the current level. The clock is read from timeLimit on every frame, so a
     * limit set after this call still counts.
     */
    void resetLevel() {
        levelComplete = false;
        levelFailed = false;
        gauge = 0;
        frames = 0;
        typed = "";
        wrongFrames = 0;
        for (int i = 0; i < FISH_COUNT; ++i) {
            newFish(i);
        }
    }

    void endGame() {
        gameOver = 1;
        midlet.display.setCurrent(new TopScoreForm(midlet));
    }

    int secondsLeft() {
        return timeLimit - frames / FRAMES_PER_SECOND;
    }

    /**
     * Gives fish i a new sum, harder with each level, and puts it just off its starting edge.
     * Answers run from 10 to 999, and no answer starts with another fish's answer, so the keyed
     * digits point at one fish.
     */
    private void newFish(int i) {
        do {
            int a;
            int b;
            switch (Math.min(level, 5)) {
                case 1:
                    a = 5 + random.nextInt(45);
                    b = 5 + random.nextInt(45);
                    questions[i] = a + " + " + b;
                    answers[i] = a + b;
                    break;
                case 2:
                    a = 10 + random.nextInt(90);
                    b = 10 + random.nextInt(90);
                    questions[i] = a + " + " + b;
                    answers[i] = a + b;
                    break;
                case 3:
                    a = 30 + random.nextInt(170);
                    b = 1 + random.nextInt(a - 20);
                    questions[i] = a + " - " + b;
                    answers[i] = a - b;
                    break;
                case 4:
                    a = 2 + random.nextInt(8);
                    b = 5 + random.nextInt(26);
                    questions[i] = a + " x " + b;
                    answers[i] = a * b;
                    break;
                default:
                    a = 11 + random.nextInt(9);
                    b = 2 + random.nextInt(8);
                    int c = 10 + random.nextInt(90);
                    questions[i] = a + "x" + b + "+" + c;
                    answers[i] = a * b + c;
            }
        } while (clashes(i));
        fishX[i] = i % 2 == 0 ? -FISH_WIDTH - random.nextInt(40) : 240 + random.nextInt(40);
    }

    private boolean clashes(int i) {
        String answer = String.valueOf(answers[i]);
        for (int j = 0; j < FISH_COUNT; ++j) {
            String other = String.valueOf(answers[j]);
            if (j != i && (answer.startsWith(other) || other.startsWith(answer))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a keyed digit. When the digits spell a fish's answer that fish is hooked; when they
     * can no longer become any answer they are wrong and cleared.
     */
    void keyDigit(char digit) {
        typed += digit;
        boolean partOfAnswer = false;
        for (int i = 0; i < FISH_COUNT; ++i) {
            String answer = String.valueOf(answers[i]);
            if (answer.equals(typed)) {
                typed = "";
                score += 10 * level;
                ++gauge;
                newFish(i);
                if (gauge >= GAUGE_FULL) {
                    timeBonus = 5 * secondsLeft();
                    score += timeBonus;
                    levelComplete = true;
                    showGameCanvas("gamepopup");
                }
                return;
            }
            if (answer.startsWith(typed)) {
                partOfAnswer = true;
            }
        }
        if (!partOfAnswer) {
            typed = "";
            wrongFrames = FRAMES_PER_SECOND;
        }
    }

    /**
     * One frame: the fish swim, and the level fails when the clock reaches 0.
     */
    private void step() {
        ++frames;
        int speed = 1 + Math.min(level, 5) / 2;
        for (int i = 0; i < FISH_COUNT; ++i) {
            fishX[i] += i % 2 == 0 ? speed : -speed;
            // gone past the far edge, tail included
            if (i % 2 == 0 ? fishX[i] > 254 : fishX[i] < -FISH_WIDTH - 14) {
                newFish(i);
            }
        }
        if (wrongFrames > 0) {
            --wrongFrames;
        }
        if (secondsLeft() <= 0) {
            levelFailed = true;
            showGameCanvas("gamepopup");
        }
    }

    private void showGameCanvas(String state) {
        midlet.gameCanvas.state = state;
        midlet.display.setCurrent(midlet.gameCanvas);
    }

    private void pause() {
        midlet.gameCanvas.selectedIndex = 0;
        showGameCanvas("submenu");
    }

    public void paint(Graphics graphics) {
        if (!levelComplete && !levelFailed) {
            step();
        }
        graphics.drawImage(backgroundImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
        for (int i = 0; i < FISH_COUNT; ++i) {
            int x = fishX[i];
            int y = 70 + i * 70;
            graphics.setColor(0xFF8040);
            graphics.fillArc(x, y, FISH_WIDTH, 34, 0, 360);
            int tailX = i % 2 == 0 ? x + 2 : x + FISH_WIDTH - 2;
            int tailEnd = i % 2 == 0 ? x - 14 : x + FISH_WIDTH + 14;
            graphics.fillTriangle(tailX, y + 17, tailEnd, y + 3, tailEnd, y + 31);
            TextUtil.drawText(graphics, questions[i], x + FISH_WIDTH / 2, y + 10, 20, 0, TextUtil.bodyFont);
        }
        TextUtil.drawText(graphics, "Level " + level, 5, 3, 0, 0, TextUtil.bodyFont);
        TextUtil.drawText(graphics, "Score " + score, 120, 3, 20, 0, TextUtil.bodyFont);
        TextUtil.drawText(graphics, "Time " + secondsLeft(), 180, 3, 0, 0, TextUtil.bodyFont);
        // the target gauge
        graphics.setColor(0xFFFFFF);
        graphics.drawRect(20, 24, 200, 8);
        graphics.setColor(0x30D030);
        graphics.fillRect(21, 25, 199 * gauge / GAUGE_FULL, 7);
        TextUtil.drawText(graphics, wrongFrames > 0 ? "Wrong!" : "Answer: " + typed, 120, 280, 20, 0, TextUtil.titleFont);
        TextUtil.drawText(graphics, "Pause", 210, 303, 20, 0, TextUtil.softkeyFont);
    }

    /**
     * Digits answer; the soft keys, * and # pause.
     */
    public void keyPressed(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            keyDigit((char) keyCode);
        } else if (keyCode == -6 || keyCode == -7 || keyCode == KEY_STAR || keyCode == KEY_POUND) {
            pause();
        }
    }

    /**
     * A tap on the Pause label pauses.
     */
    public void pointerPressed(int x, int y) {
        if (x > 148 && y > 297) {
            pause();
        }
    }
}
