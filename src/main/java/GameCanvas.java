/*
 * Draws every screen of the game except play itself on a fixed 240×320 canvas, and turns key and
 * touch input into moves between those screens. A single string, state, picks which branch of
 * paint draws and which branch of each input handler runs. The handlers only change state, indexes
 * and flags, and the next paint shows the result. Images load on a background thread that paint
 * starts on its first loading frame, and no other screen can appear until that thread has set its
 * last image. Play, the country page, the global score page and the compete page are other
 * Displayables reached through the midlet's display; level, score, sound and end-of-level flags
 * live on midlet.game, which this class both reads and writes.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runnable so that run can load images on its own thread while paint keeps drawing the loading
 * bar.
 */
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Owner of the display, the splash and intro images, the intro sound player and the game
     * object; every switch to another Displayable goes through midlet.display.
     */
    private TangoNumber_N240_320_TS midlet;
    /**
     * Set to 240 and 320 in the constructor rather than read from the canvas, so every coordinate
     * and tap band below assumes that size.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Screen selector, compared with String.equals in paint and in every input handler. The values
     * read are loading, intro, into_page, level_page, levelendtext, gamepopup, menu, submenu,
     * instruction, topscore, HOF, about, wannacompete, setcountry and exit. It is package-private,
     * so a misspelled value set anywhere matches no branch, and paint then shows only the brown
     * fill.
     */
    String state = "loading";
    /**
     * Highlighted row, shared by the menu (0 to 6) and the submenu (0 to 3). The arrow keys wrap
     * it using menuItems.length and submenuItems.length, and choosing Menu in the submenu resets
     * it to 0 before the seven-row menu reads it.
     */
    int selectedIndex = 0;
    /**
     * Counts painted loading frames, not loaded images. It grows by 5 per paint, so the intro
     * starts after 20 paints, or later if run has not finished by then.
     */
    private int loadProgress = 0;
    /**
     * Vertical shift in pixels added to every line of the scrolling text pages. Paint keeps it
     * between 0 and a negative limit that depends on the text length, and the menu sets it to 0
     * when it opens instruction, HOF or about.
     */
    int scrollOffset;
    /**
     * 0 holds still, 1 moves the text back toward offset 0, and 2 moves it further up. Key and
     * pointer presses set it, releases clear it, and paint applies it at 5 pixels per frame.
     */
    private int scrollDirection = 0;
    /**
     * Raised by one on every paint; the blinking prompt tests it modulo 10 and the scroll arrows
     * test it modulo 8.
     */
    private int frameCount = 0;
    /**
     * All image fields are null until run assigns them. Paint leaves the loading state only after
     * the last one, unsel33Image, is set, so the other screens can rely on the earlier ones being
     * loaded.
     */
    private Image arrowUpImage;
    private Image arrowDownImage;
    private Image menuBackgroundImage;
    private Image pressJoystickImage;
    private Image level1Image;
    private Image level2Image;
    private Image level3Image;
    private Image level4Image;
    private Image level5Image;
    private Image buttonRightImage;
    private Image buttonLeftImage;
    private Image scoresImage;
    /**
     * Indexed by menu row. When a game has started, paint replaces slot 0 with the Continue or
     * Play Again variant, and on every menu frame it replaces slot 2 with the sound-on or
     * sound-off variant.
     */
    private Image[] selectedButtonImages = new Image[7];
    private Image[] unselectedButtonImages = new Image[7];
    /**
     * Submenu rows 0 to 3; slot 0 also stands in as the main menu's Continue button.
     */
    private Image[] smallSelectedButtonImages = new Image[4];
    private Image[] smallUnselectedButtonImages = new Image[4];
    /**
     * Alternates that paint swaps into the menu arrays: the x31 pair for sound off, the x32 pair
     * for sound on, and the x33 pair for Play Again.
     */
    private Image sel31Image;
    private Image sel32Image;
    private Image sel33Image;
    private Image unsel31Image;
    private Image unsel32Image;
    private Image unsel33Image;
    /**
     * The buttons are images, so the only label read here is index 2, which holds the sound
     * toggle's state. Index 0 is rewritten in paint but never drawn, and the array's length bounds
     * the menu wrap.
     */
    private String[] menuItems;
    /**
     * Only its length, 4, is used, to wrap selectedIndex in the submenu.
     */
    private String[] submenuItems;
    /**
     * Index i is the letter shown for countryNames row i, so the strip and the country list share
     * countryGroupIndex.
     */
    private String[] alphabetLetters;
    /**
     * Row within the current letter's list, from 0 to that list's length minus 1.
     */
    private int countryIndex;
    /**
     * Letter index, from 0 for 'a' to 25 for 'z'; both arrow directions wrap around.
     */
    private int countryGroupIndex;
    /**
     * One row per letter, and each row ends with "other", so every row has at least one entry and
     * countryIndex 0 is valid after any letter change.
     */
    private String[][] countryNames;
    /**
     * Scrolling text pages: whether a page scrolls, and how far, follows from its line count at 15
     * pixels per line.
     */
    private String[] aboutLines;
    private String[] instructionLines;
    private String[] globalScoreLines;
    private String[] competeLines;

    /**
     * The platform calls this each time the canvas becomes visible; here it only logs.
     */
    public final void showNotify() {
        try {
            System.out.println("images loaded(Intro)");
        } catch (Exception e) {
            System.out.println("Exception caught " + e);
        }
    }

    public final void hideNotify() {
    }

    /**
     * Only fills the text tables and stores the midlet. No image is loaded here: run does that
     * once paint has drawn its first loading frame.
     */
    GameCanvas(TangoNumber_N240_320_TS midlet) {

        // basic stuff(intro,menu,etc)
        menuItems = new String[]{"Start Game", "Instructions", "Sound(on)", "Top Score", "Global Score", "About", "Exit"};
        submenuItems = new String[]{"Continue", "New Game", "Menu", "Exit"};
        alphabetLetters = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
        countryIndex = 0;
        countryGroupIndex = 0;
        countryNames = new String[][]{{"Algeria", "Argentina", "Armenia", "Australia", "Austria", "Azerbaijan", "other"}, {"Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei", "Bulgaria", "other"}, {"Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic", "other"}, {"Denmark", "other"}, {"Ecuador", "Egypt", "Estonia", "Ethiopia", "other"}, {"Finland", "France", "other"}, {"Germany", "Ghana", "Greece", "other"}, {"Hong Kong", "Hungary", "other"}, {"India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other"}, {"Jamaica", "Japan", "Jordan", "other"}, {"Kazakhstan", "Kenya", "Kuwait", "other"}, {"Latvia", "Lebanon", "Libya", "Lithuania", "other"}, {"Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other"}, {"Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other"}, {"Oman", "other"}, {"Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other"}, {"Qatar", "other"}, {"Romania", "Russia", "other"}, {"Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain", "Sri Lanka", "Sweden", "Switzerland", "Syria", "other"}, {"Taiwan", "Tanzania", "Thailand", "Turkey", "other"}, {"Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "other"}, {"Venezuela", "Vietnam", "other"}, {"other"}, {"other"}, {"Yemen", "other"}, {"Zambia", "Zimbabwe", "other"}};
        aboutLines = new String[]{"TANGO NUMBER", "MOBILE", "", "WWW.GAMECO.EXAMPLE", "(C) 2010 GAMECO", "ALL RIGHTS RESERVED.", "", "GAMECO PRESENTS", "TANGO NUMBER", "", "IN CASE OF TECHNICAL", "PROBLEMS, PLEASE", "CONTACT GAMECO AT", "SUPPORT@", "GAMECO.EXAMPLE", "VERSION 1.0", "", "PROGRAMMER:", "ALEX MORGAN", "", "GRAPHICS:", "SAM TAYLOR", "", "QUALITY ASSURANCE", "CHRIS LEE"};
        instructionLines = new String[]{"Answer the questions", " displayed on the fishes ", "to hook them. Answer", " correctly to fill the", "target gauge. Fill the", "target gauge completely in", " given time to advance ", "  to the next level.", " Use the keypad to input", " your answers.Use 2 or 3 ", " numbers for a 2 or 3 digit ", " answer. Say if your answer", "is 26, then press", "2 followed by 6 and if your", "answer is 134, press 1", "then 3 followed by 4."};
        globalScoreLines = new String[]{"Retrieval of", "Global Scorecard", "will depend on ", "carrier networks", "and handset", "compatibility ."};
        competeLines = new String[]{"Submit your", "score to compete", "with gamers all", "round the globe.", "( This feature", "will depend on", "carrier networks", "and handset", "compatibility . )"};
        this.midlet = midlet;
        // Fixed rather than taken from getWidth and getHeight, so on another screen size the
        // layout keeps its 240×320 positions.
        screenWidth = 240;
        screenHeight = 320;
    }

    /**
     * Runs on the thread that paint starts when loadProgress is 0. It loads the images in a fixed
     * order ending with unsel33Image, and paint treats that field becoming non-null as the signal
     * that loading is done, so any new image must be loaded before it. Image.createImage throws
     * when a resource is missing; the catch only logs, and the fields after the failing one stay
     * null.
     */
    public final void run() {
        try {
            // basic stuff
            arrowUpImage = Image.createImage("/arrup.png");
            arrowDownImage = Image.createImage("/arrdown.png");
            menuBackgroundImage = Image.createImage("/intro/menubg.png");
            level1Image = Image.createImage("/Intro_1/level1.png");
            level2Image = Image.createImage("/Intro_1/level2.png");
            level3Image = Image.createImage("/Intro_1/level3.png");
            level4Image = Image.createImage("/Intro_1/level4.png");
            level5Image = Image.createImage("/Intro_1/level5.png");
            scoresImage = Image.createImage("/Intro_1/scores.png");
            pressJoystickImage = Image.createImage("/pressjoystick_60.png");
            buttonRightImage = Image.createImage("/btn_right.png");
            buttonLeftImage = Image.createImage("/btn_left.png");
            int i;
            // Menu buttons 0 to 6. Slot 2 is the sound button, so it takes the x32 pair instead of
            // a sel2/unsel2 file; paint swaps it again on each menu frame to match soundOn.
            for (i = 0; i < 7; ++i) {
                if (i == 2) {
                    selectedButtonImages[i] = Image.createImage("/intro/btn/sel32.png");
                    unselectedButtonImages[i] = Image.createImage("/intro/btn/unsel32.png");
                } else {
                    selectedButtonImages[i] = Image.createImage("/intro/btn/sel" + i + ".png");
                    unselectedButtonImages[i] = Image.createImage("/intro/btn/unsel" + i + ".png");
                }
            }
            i = 0;
            // The four submenu buttons, loaded from the bsel/bunsel files.
            while (i < 4) {
                smallSelectedButtonImages[i] = Image.createImage("/intro/btn/bsel" + i + ".png");
                smallUnselectedButtonImages[i] = Image.createImage("/intro/btn/bunsel" + i + ".png");
                ++i;
            }
            // Kept in separate fields so paint can swap them into menu slots 0 and 2.
            sel31Image = Image.createImage("/intro/btn/sel31.png");
            sel32Image = Image.createImage("/intro/btn/sel32.png");
            sel33Image = Image.createImage("/intro/btn/sel33.png");
            unsel31Image = Image.createImage("/intro/btn/unsel31.png");
            unsel32Image = Image.createImage("/intro/btn/unsel32.png");
            // Must stay the last image assignment: paint waits for this field before letting the
            // loading bar pass 95.
            unsel33Image = Image.createImage("/intro/btn/unsel33.png");
            return;
        } catch (Exception e) {
            System.out.println("Exception caught " + e);
        }
    }

    /**
     * Clears the whole area to brown, counts the frame, then draws the screen for the current
     * state. The anchors 3, 17, 20 and 33 are HCENTER|VCENTER, HCENTER|TOP, TOP|LEFT and
     * HCENTER|BOTTOM, so most lines are centred on x 120.
     */
    public final void paint(Graphics graphics) {
        graphics.setColor(150, 100, 0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // On frames where this count is a multiple of 10 the press-joystick prompt is skipped, and
        // on multiples of 8 the scroll arrows are, which makes both blink.
        ++frameCount;
        if (state.equals("loading")) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            // The splash comes from the midlet, so it can be drawn before run has loaded anything.
            graphics.drawImage(midlet.splashImage, screenWidth / 2, screenHeight / 2, 3);
            // True only on the first loading frame, because loadProgress rises to 5 before that
            // frame ends; the loader thread is therefore started once.
            if (loadProgress == 0) {
                new Thread(this).start();
            }

            graphics.setColor(255, 255, 255);
            // A 102×6 outline surrounds a fill that starts one pixel inside it and can grow to 100
            // pixels, so loadProgress is also the fill width in pixels. On 240×320 the fill starts
            // at x 70, y 296.
            graphics.drawRect(screenWidth / 2 - 50 - 1, screenHeight - 25 - 1, 102, 6);
            graphics.setColor(0, 0, 255);
            graphics.fillRect(screenWidth / 2 - 50, screenHeight - 25 + 1, loadProgress, 4);
            // The bar waits at 95 until run has loaded the last image.
            if (loadProgress < 95 || unsel33Image != null) {
                loadProgress += 5;
            }
            // The fill on this frame was drawn with the value before the increment. The last
            // loading frame therefore shows 95, and the intro appears on the next paint.
            if (loadProgress >= 100) {
                state = "intro";
                return;
            }
        } else {
            if (state.equals("intro")) {
                // disposal of base image
                midlet.splashImage = null;
                graphics.drawImage(midlet.introImage, screenWidth / 2, screenHeight / 2, 3);
                if (frameCount % 10 != 0) {
                    graphics.drawImage(pressJoystickImage, screenWidth / 2, screenHeight - 26, 17);
                }
                try {
                    // Called on every intro frame while sound is on. Any exception from the
                    // player, including one from a missing player, is caught and logged, and the
                    // branch returns in either case.
                    if (midlet.game.soundOn) {
                        midlet.introPlayer.start();
                    }
                    return;
                } catch (Exception e) {
                    System.out.println("exception caught(sound)");
                    return;
                }
            } else if (state.equals("into_page")) {
                // Story screen shown before level play starts; FIRE or a tap moves on to
                // level_page and marks the game as started.
                graphics.drawImage(midlet.game.backgroundImage, screenWidth / 2, screenHeight / 2, 3);
                graphics.setColor(255, 255, 255);
                graphics.drawString("Get ready for this", screenWidth / 2, 50, 17);
                graphics.drawString("amazing game ", screenWidth / 2, 80, 17);
                graphics.drawString("wherein you just ", screenWidth / 2, 110, 17);
                graphics.drawString("need to  use your ", screenWidth / 2, 140, 17);
                graphics.drawString("mathematic skills ", screenWidth / 2, 170, 17);
                graphics.drawString("for fishing.", screenWidth / 2, 200, 17);
                if (frameCount % 10 != 0) {
                    graphics.drawImage(pressJoystickImage, screenWidth / 2, screenHeight - 26, 17);
                }
            } else if (state.equals("exit")) {
                // Confirmation screen. The left soft key, the star key or a tap in the lower left
                // quits through quitGame; the right soft key or a tap in the lower right goes back
                // to the menu.
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(menuBackgroundImage, screenWidth / 2, screenHeight / 2, 3);

                graphics.setColor(255, 255, 255);
                TextUtil.drawText(graphics, "Do You Want To Exit", screenWidth / 2, screenHeight / 2, 20, 0, TextUtil.bodyFont);

                graphics.setClip(0, 0, screenWidth, screenHeight);
                // Soft key plates are drawn with their tops 17 pixels above the bottom edge, the
                // left one at x 0 and the right one at x 148 (screenWidth − 92).
                graphics.drawImage(buttonLeftImage, 0, screenHeight - 17, 20);
                graphics.drawImage(buttonRightImage, screenWidth - 92, screenHeight - 17, 20);
                TextUtil.drawText(graphics, "  Yes", 15, screenHeight - 12, 0, 0, TextUtil.softkeyFont);
                TextUtil.drawText(graphics, "No  ", screenWidth - 30, screenHeight - 12, 0, 0, TextUtil.softkeyFont);

            } else if (state.equals("levelendtext")) {
                // The message depends on midlet.game.level, the level just finished. A level
                // outside 1 to 5 gets the background, the level-end image and the prompt but no
                // text.
                graphics.drawImage(midlet.game.backgroundImage, screenWidth / 2, screenHeight / 2, 3);
                graphics.drawImage(midlet.game.levelEndImage, 7, 10, 20);
                switch (midlet.game.level) {
                    case 1: {
                        graphics.setColor(255, 255, 255);
                        graphics.drawString("That was nice!", screenWidth / 2, 100, 17);
                        graphics.drawString("Seeing your  ", screenWidth / 2, 125, 17);
                        graphics.drawString("mathematical skills I", screenWidth / 2, 150, 17);
                        graphics.drawString("have increased the ", screenWidth / 2, 175, 17);
                        graphics.drawString("difficulty for the next", screenWidth / 2, 200, 17);
                        graphics.drawString("level. Let's see if ", screenWidth / 2, 225, 17);
                        graphics.drawString("you can beat it!", screenWidth / 2, 250, 17);
                        break;
                    }
                    case 2: {
                        graphics.setColor(255, 255, 255);
                        graphics.drawString("Awesome!", screenWidth / 2, 100, 17);
                        graphics.drawString("You are better than", screenWidth / 2, 130, 17);
                        graphics.drawString("I thought! I will", screenWidth / 2, 160, 17);
                        graphics.drawString("have to increase", screenWidth / 2, 190, 17);
                        graphics.drawString("the  the difficulty", screenWidth / 2, 220, 17);
                        graphics.drawString("a little more!", screenWidth / 2, 250, 17);
                        break;
                    }
                    case 3: {
                        graphics.setColor(255, 255, 255);
                        graphics.drawString("Amazing!", screenWidth / 2, 100, 17);
                        graphics.drawString("I will have to", screenWidth / 2, 130, 17);
                        graphics.drawString("set the difficulty", screenWidth / 2, 160, 17);
                        graphics.drawString("way tougher", screenWidth / 2, 190, 17);
                        graphics.drawString("for you!", screenWidth / 2, 220, 17);
                        break;
                    }
                    case 4: {
                        graphics.setColor(255, 255, 255);
                        graphics.drawString("Gosh!", screenWidth / 2, 100, 17);
                        graphics.drawString("You are a true", screenWidth / 2, 130, 17);
                        graphics.drawString("bunch of genius!", screenWidth / 2, 160, 17);
                        graphics.drawString("Let me take you", screenWidth / 2, 190, 17);
                        graphics.drawString("to the final level!", screenWidth / 2, 220, 17);
                        break;
                    }
                    case 5: {
                        graphics.setColor(255, 255, 255);
                        graphics.drawString("You truely deserve", screenWidth / 2, 100, 17);
                        graphics.drawString("to be crowned as a", screenWidth / 2, 130, 17);
                        graphics.drawString("mathematical wizard!", screenWidth / 2, 160, 17);
                        graphics.drawString("difficulty for the next", screenWidth / 2, 190, 17);
                        graphics.drawString("Keep it up!", screenWidth / 2, 220, 17);
                        break;
                    }
                }
                if (frameCount % 10 != 0) {
                    graphics.drawImage(pressJoystickImage, screenWidth / 2, screenHeight - 26, 17);
                }
            } else if (state.equals("level_page")) {
                // Title card for the level about to be played. FIRE, keypad 5 or any tap leaves it
                // by showing midlet.game, and a level outside 1 to 5 shows only the background and
                // the prompt.
                graphics.drawImage(midlet.game.backgroundImage, screenWidth / 2, screenHeight / 2, 3);
                switch (midlet.game.level) {
                    case 1: {
                        graphics.drawImage(level1Image, screenWidth / 2, 30, 17);
                        graphics.setColor(255, 255, 255);
                        graphics.drawString("In this level you", screenWidth / 2, 90, 17);
                        graphics.drawString("will have to answer", screenWidth / 2, 120, 17);
                        graphics.drawString("the mathematical ", screenWidth / 2, 150, 17);
                        graphics.drawString("questions displayed ", screenWidth / 2, 180, 17);
                        graphics.drawString("on the screen.", screenWidth / 2, 210, 17);
                        graphics.drawString("Are you ready?", screenWidth / 2, 240, 17);
                        break;
                    }
                    case 2: {
                        graphics.drawImage(level2Image, screenWidth / 2, 30, 17);
                        graphics.setColor(255, 255, 255);
                        graphics.drawString("This time the", screenWidth / 2, 90, 17);
                        graphics.drawString("questions are going", screenWidth / 2, 120, 17);
                        graphics.drawString("to be tougher", screenWidth / 2, 150, 17);
                        graphics.drawString("my friend!", screenWidth / 2, 180, 17);
                        graphics.drawString(" What say?", screenWidth / 2, 210, 17);
                        break;
                    }
                    case 3: {
                        graphics.drawImage(level3Image, screenWidth / 2, 30, 17);
                        graphics.setColor(255, 255, 255);
                        graphics.drawString("I really want to", screenWidth / 2, 90, 17);
                        graphics.drawString("see if you can", screenWidth / 2, 120, 17);
                        graphics.drawString("beat this level.", screenWidth / 2, 150, 17);
                        graphics.drawString("It's not going", screenWidth / 2, 180, 17);
                        graphics.drawString("to be easy!", screenWidth / 2, 210, 17);
                        break;
                    }
                    case 4: {
                        graphics.drawImage(level4Image, screenWidth / 2, 30, 17);
                        graphics.setColor(255, 255, 255);
                        graphics.drawString("Come on!", screenWidth / 2, 90, 17);
                        graphics.drawString("Stun me with", screenWidth / 2, 120, 17);
                        graphics.drawString("your brilliance!", screenWidth / 2, 150, 17);
                        graphics.drawString("Can you?", screenWidth / 2, 180, 17);
                        break;
                    }
                    case 5: {
                        graphics.drawImage(level5Image, screenWidth / 2, 30, 17);
                        graphics.setColor(255, 255, 255);
                        graphics.drawString("This is the final", screenWidth / 2, 80, 17);
                        graphics.drawString("level and also", screenWidth / 2, 110, 17);
                        graphics.drawString("the toughest!", screenWidth / 2, 140, 17);
                        graphics.drawString("Let's see if you", screenWidth / 2, 170, 17);
                        graphics.drawString("can crack this", screenWidth / 2, 200, 17);
                        graphics.drawString("final wave.", screenWidth / 2, 230, 17);
                        break;
                    }
                }
                if (frameCount % 10 != 0) {
                    graphics.drawImage(pressJoystickImage, screenWidth / 2, screenHeight - 26, 17);
                }
            } else if (state.equals("submenu")) {
                // Draws all four unselected buttons, then redraws the row at selectedIndex on top
                // of its slot with the selected image. The rows at y 87, 116, 143 and 166 line up
                // with the tap bands in pointerPressed.
                graphics.drawImage(menuBackgroundImage, screenWidth / 2, screenHeight / 2, 3);
                graphics.drawImage(smallUnselectedButtonImages[0], screenWidth / 2, 87, 17);
                graphics.drawImage(smallUnselectedButtonImages[1], screenWidth / 2, 116, 17);
                graphics.drawImage(smallUnselectedButtonImages[2], screenWidth / 2, 143, 17);
                graphics.drawImage(smallUnselectedButtonImages[3], screenWidth / 2, 166, 17);
                if (selectedIndex == 0) {
                    graphics.drawImage(smallSelectedButtonImages[0], screenWidth / 2, 87, 17);
                }
                if (selectedIndex == 1) {
                    graphics.drawImage(smallSelectedButtonImages[1], screenWidth / 2, 116, 17);
                }
                if (selectedIndex == 2) {
                    graphics.drawImage(smallSelectedButtonImages[2], screenWidth / 2, 143, 17);
                }
                if (selectedIndex == 3) {
                    graphics.drawImage(smallSelectedButtonImages[3], screenWidth / 2, 166, 17);
                }
            } else if (state.equals("menu")) {
                graphics.drawImage(menuBackgroundImage, screenWidth / 2, screenHeight / 2, 3);
                // Slot 0 depends on game progress: an unfinished game shows the small Continue
                // button, a finished one (gameOver 1) shows the x33 Play Again button, and before
                // any game the slot keeps what run loaded. These assignments write into the arrays
                // themselves, so after the first swap the slot-0 images from run are no longer
                // referenced.
                if (midlet.game.gameStarted == 1 && midlet.game.gameOver == 0) {
                    menuItems[0] = "Continue";
                    selectedButtonImages[0] = smallSelectedButtonImages[0];
                    unselectedButtonImages[0] = smallUnselectedButtonImages[0];
                } else if (midlet.game.gameStarted == 1 && midlet.game.gameOver == 1) {
                    menuItems[0] = "Play Again";
                    selectedButtonImages[0] = sel33Image;
                    unselectedButtonImages[0] = unsel33Image;
                }
                // Both tests run on every menu frame, so slot 2 matches soundOn even when the flag
                // was changed elsewhere: x31 for off, x32 for on.
                if (!midlet.game.soundOn) {
                    selectedButtonImages[2] = sel31Image;
                    unselectedButtonImages[2] = unsel31Image;
                }
                if (midlet.game.soundOn) {
                    selectedButtonImages[2] = sel32Image;
                    unselectedButtonImages[2] = unsel32Image;
                }
                // Rows at y 90, 113, 138, 169, 198, 226 and 254; the menu tap bands in
                // pointerPressed cover the same rows.
                graphics.drawImage(unselectedButtonImages[0], screenWidth / 2, 90, 17);
                graphics.drawImage(unselectedButtonImages[1], screenWidth / 2, 113, 17);
                graphics.drawImage(unselectedButtonImages[2], screenWidth / 2, 138, 17);
                graphics.drawImage(unselectedButtonImages[3], screenWidth / 2, 169, 17);
                graphics.drawImage(unselectedButtonImages[4], screenWidth / 2, 198, 17);
                graphics.drawImage(unselectedButtonImages[5], screenWidth / 2, 226, 17);
                graphics.drawImage(unselectedButtonImages[6], screenWidth / 2, 254, 17);
                if (selectedIndex == 0) {
                    graphics.drawImage(selectedButtonImages[0], screenWidth / 2, 90, 17);
                }
                if (selectedIndex == 1) {
                    graphics.drawImage(selectedButtonImages[1], screenWidth / 2, 113, 17);
                }
                if (selectedIndex == 2) {
                    graphics.drawImage(selectedButtonImages[2], screenWidth / 2, 138, 17);
                }
                if (selectedIndex == 3) {
                    graphics.drawImage(selectedButtonImages[3], screenWidth / 2, 169, 17);
                }
                if (selectedIndex == 4) {
                    graphics.drawImage(selectedButtonImages[4], screenWidth / 2, 198, 17);
                }
                if (selectedIndex == 5) {
                    graphics.drawImage(selectedButtonImages[5], screenWidth / 2, 226, 17);
                }
                if (selectedIndex == 6) {
                    graphics.drawImage(selectedButtonImages[6], screenWidth / 2, 254, 17);
                }

                graphics.setClip(0, 0, screenWidth, screenHeight);
            } else if (state.equals("instruction")) {
                // The top of line i is 120 + 15·i + scrollOffset, and the line is drawn only while
                // that value lies strictly between 110 and screenHeight − 60 (260). This clips the
                // list to a window below the title, and each line is then drawn 5 pixels lower
                // than the tested value.
                int centerX = screenWidth / 2;
                graphics.drawImage(menuBackgroundImage, screenWidth / 2, screenHeight / 2, 3);
                graphics.drawImage(buttonRightImage, screenWidth - 92, screenHeight - 17, 20);

                TextUtil.drawText(graphics, "Back  ", screenWidth - 30, screenHeight - 12, 20, 0, TextUtil.softkeyFont);
                TextUtil.drawText(graphics, "Instructions", screenWidth / 2, 100, 20, 0, TextUtil.titleFont);

                for (int i = 0; i < instructionLines.length; ++i) {
                    if (120 + i * 15 + scrollOffset < screenHeight - 60 && 120 + i * 15 + scrollOffset > 110) {
                        TextUtil.drawText(graphics, instructionLines[i], centerX, 120 + i * 15 + scrollOffset + 5, 20, 0, TextUtil.bodyFont);
                    }
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                // Scrolling applies only when the full list would pass 260; the 16 instruction
                // lines reach 120 + 240 = 360, so they do. While a direction is held the text
                // moves 5 pixels per frame: up stops at 0, and down stops once 360 + scrollOffset
                // is no longer above 260, that is at −100.
                if (120 + instructionLines.length * 15 > screenHeight - 60) {
                    if (scrollDirection == 1) {
                        if (scrollOffset < 0) {
                            scrollOffset += 5;
                        }
                    } else if (scrollDirection == 2 && 120 + instructionLines.length * 15 + scrollOffset > screenHeight - 60) {
                        scrollOffset -= 5;
                    }
                }
                // The up arrow shows while lines are hidden above (offset below 0), and the down
                // arrow while lines remain below the window.
                if (120 + instructionLines.length * 15 > screenHeight - 60) {
                    if (scrollOffset < 0 && frameCount % 8 != 0) {
                        graphics.drawImage(arrowUpImage, screenWidth / 2, 108, 17);
                    }
                    if (120 + instructionLines.length * 15 + scrollOffset > screenHeight - 60 && frameCount % 8 != 0) {
                        graphics.drawImage(arrowDownImage, screenWidth / 2, screenHeight - 15, 33);
                    }
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
            } else if (state.equals("topscore")) {
                graphics.drawImage(menuBackgroundImage, screenWidth / 2, screenHeight / 2, 3);
                graphics.drawImage(buttonRightImage, screenWidth - 92, screenHeight - 17, 20);
                TextUtil.drawText(graphics, "Back  ", screenWidth - 30, screenHeight - 12, 20, 0, TextUtil.softkeyFont);
                TextUtil.drawText(graphics, "Top Score", screenWidth / 2, 100, 20, 0, TextUtil.titleFont);
                
                // Calls HighScores.sort on the shared name and score arrays on every frame before
                // drawing them. The loop stops one short of scores.length, so the final slot of
                // the sorted arrays is never listed; rows are 15 pixels apart from y 130, with
                // names at x 75 and scores at x 165.
                HighScores.sort(HighScores.names, HighScores.scores);
                for (int j = 0; j < HighScores.scores.length - 1; ++j) {
                    TextUtil.drawText(graphics, HighScores.names[j], 75, j * 15 + 130, 20, 0, TextUtil.bodyFont);
                    TextUtil.drawText(graphics, HighScores.scores[j]+"", 165, j * 15 + 130, 20, 0, TextUtil.bodyFont);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                }
                
                graphics.setClip(0, 0, screenWidth, screenHeight);
            } else if (state.equals("wannacompete")) {
                // Same clipped list as the instructions, but the window ends at screenHeight − 55
                // (265) and the Yes and No soft keys replace Back.
                int centerX = screenWidth / 2;
                graphics.drawImage(menuBackgroundImage, screenWidth / 2, screenHeight / 2, 3);
                graphics.drawImage(buttonLeftImage, 0, screenHeight - 17, 20);
                graphics.drawImage(buttonRightImage, screenWidth - 92, screenHeight - 17, 20);
                TextUtil.drawText(graphics, "  Yes", 15, screenHeight - 12, 0, 0, TextUtil.softkeyFont);
                TextUtil.drawText(graphics, "No  ", screenWidth - 30, screenHeight - 12, 0, 0, TextUtil.softkeyFont);

                for (int i = 0; i < competeLines.length; ++i) {
                    if (120 + i * 15 + scrollOffset < screenHeight - 55 && 120 + i * 15 + scrollOffset > 110) {
                        TextUtil.drawText(graphics, competeLines[i], centerX, 120 + i * 15 + scrollOffset + 5, 20, 0, TextUtil.bodyFont);
                    }
                }
                
                graphics.setClip(0, 0, screenWidth, screenHeight);
                // The scroll threshold here is screenHeight − 40 (280). The 9 compete lines reach
                // only 120 + 135 = 255, so with the current text the page neither scrolls nor
                // shows arrows.
                if (120 + competeLines.length * 15 > screenHeight - 120 + 80) {
                    if (scrollDirection == 1) {
                        if (scrollOffset < 0) {
                            scrollOffset += 5;
                        }
                    } else if (scrollDirection == 2 && 120 + competeLines.length * 15 + scrollOffset > screenHeight - 120 + 80) {
                        scrollOffset -= 5;
                    }
                }
                if (120 + competeLines.length * 15 > screenHeight - 120 + 80) {
                    if (scrollOffset < 0 && frameCount % 8 != 0) {
                        graphics.drawImage(arrowUpImage, screenWidth / 2, 110, 17);
                    }
                    if (120 + competeLines.length * 15 + scrollOffset > screenHeight - 120 + 80 && frameCount % 8 != 0) {
                        graphics.drawImage(arrowDownImage, screenWidth / 2, screenHeight - 25, 33);
                    }
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
            } else if (state.equals("HOF")) {
                // The lines start at y 135 (130 + 5) and skip the window test. This branch never
                // changes scrollOffset, which the menu sets to 0 on entry. The left soft key opens
                // GlobalScorePage.
                int centerX = screenWidth / 2;
                graphics.drawImage(menuBackgroundImage, screenWidth / 2, screenHeight / 2, 3);
                graphics.drawImage(buttonLeftImage, 0, screenHeight - 17, 20);
                graphics.drawImage(buttonRightImage, screenWidth - 92, screenHeight - 17, 20);
                TextUtil.drawText(graphics, "Continue", 15, screenHeight - 12, 0, 0, TextUtil.softkeyFont);
                TextUtil.drawText(graphics, "Back  ", screenWidth - 25, screenHeight - 12, 20, 0, TextUtil.softkeyFont);
                TextUtil.drawText(graphics, "GlobalScore", screenWidth / 2, 110, 20, 0, TextUtil.titleFont);

                for (int i = 0; i < globalScoreLines.length; ++i) {
                    TextUtil.drawText(graphics, globalScoreLines[i], centerX, 130 + i * 15 + scrollOffset + 5, 20, 0, TextUtil.bodyFont);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
            } else if (state.equals("about")) {
                // Same window and scroll rules as the instructions. The 25 about lines reach 120 +
                // 375 = 495, so scrolling down stops at scrollOffset −235.
                int centerX = screenWidth / 2;
                graphics.drawImage(menuBackgroundImage, screenWidth / 2, screenHeight / 2, 3);
                graphics.drawImage(buttonRightImage, screenWidth - 92, screenHeight - 17, 20);
                TextUtil.drawText(graphics, "Back  ", screenWidth - 30, screenHeight - 12, 20, 0, TextUtil.softkeyFont);
                TextUtil.drawText(graphics, "About", screenWidth / 2, 100, 20, 0, TextUtil.titleFont);
                for (int i = 0; i < aboutLines.length; ++i) {
                    if (120 + i * 15 + scrollOffset < screenHeight - 60 && 120 + i * 15 + scrollOffset > 110) {
                        TextUtil.drawText(graphics, aboutLines[i], centerX, 120 + i * 15 + scrollOffset + 5, 20, 0, TextUtil.bodyFont);
                    }
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                if (120 + aboutLines.length * 15 > screenHeight - 60) {
                    if (scrollDirection == 1) {
                        if (scrollOffset < 0) {
                            scrollOffset += 5;
                        }
                    } else if (scrollDirection == 2 && 120 + aboutLines.length * 15 + scrollOffset > screenHeight - 60) {
                        scrollOffset -= 5;
                    }
                }
                if (120 + aboutLines.length * 15 > screenHeight - 60) {
                    if (scrollOffset < 0 && frameCount % 8 != 0) {
                        graphics.drawImage(arrowUpImage, screenWidth / 2, 108, 17);
                    }
                    if (120 + aboutLines.length * 15 + scrollOffset > screenHeight - 60 && frameCount % 8 != 0) {
                        graphics.drawImage(arrowDownImage, screenWidth / 2, screenHeight - 15, 33);
                    }
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
            } else if (state.equals("setcountry")) {
                // The highlight is a font change: the selected letter and the selected country use
                // bodyFont, and everything else uses titleFont.
                TextUtil.drawText(graphics, "select your country", screenWidth / 2, 30, 20, 0, TextUtil.bodyFont);
                TextUtil.drawText(graphics, "{", 10, 30, 20, 0, TextUtil.titleFont);
                TextUtil.drawText(graphics, "}", screenWidth - 9, 30, 20, 0, TextUtil.titleFont);
                // at most 15 letters fit; past 'o' the strip scrolls so the selected letter stays last
                for (int i = 0; i < 15; ++i) {
                    // For a group of 14 or less the shift is 0. Example: group 20 shifts by 6, so
                    // slots 0 to 14 show 'g' to 'u', with the selected 'u' drawn at x 18 + 14·15 =
                    // 228. The largest shift, 11 for 'z', still stays inside the 26 letters.
                    if (countryGroupIndex < 15) {
                        if (i == countryGroupIndex) {
                            TextUtil.drawText(graphics, alphabetLetters[i], 18 + i * 15, 50, 20, 0, TextUtil.bodyFont);
                            continue;
                        }
                        TextUtil.drawText(graphics, alphabetLetters[i], 18 + i * 15, 50, 20, 0, TextUtil.titleFont);
                        continue;
                    }
                    if (i == 14) {
                        TextUtil.drawText(graphics, alphabetLetters[i + (countryGroupIndex - 14)], 18 + i * 15, 50, 20, 0, TextUtil.bodyFont);
                        continue;
                    }
                    TextUtil.drawText(graphics, alphabetLetters[i + (countryGroupIndex - 14)], 18 + i * 15, 50, 20, 0, TextUtil.titleFont);
                }
                // Countries of the selected letter, one every 16 pixels from y 70 (i << 4 is
                // i·16). The longest list, 's' with 12 entries, ends at y 246.
                for (int i = 0; i < countryNames[countryGroupIndex].length; ++i) {
                    if (i == countryIndex) {
                        TextUtil.drawText(graphics, countryNames[countryGroupIndex][i], screenWidth / 2, 70 + (i << 4), 20, 0, TextUtil.bodyFont);
                        continue;
                    }
                    TextUtil.drawText(graphics, countryNames[countryGroupIndex][i], screenWidth / 2, 70 + (i << 4), 20, 0, TextUtil.titleFont);
                }
            } else if (state.equals("gamepopup")) {
                // levelFailed is tested first, so it wins if both flags are set; with neither flag
                // set, only the brown fill shows.
                if (midlet.game.levelFailed) {
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.setColor(255, 255, 255);
                    graphics.drawImage(midlet.game.backgroundImage, 0, 0, 20);
                    graphics.drawImage(midlet.game.failImage, 74, 30, 20);
                    graphics.drawString("You played well!", screenWidth / 2, 120, 17);
                    graphics.drawString("But not well enough!", screenWidth / 2, 150, 17);
                    graphics.drawString("May be practice can", screenWidth / 2, 180, 17);
                    graphics.drawString("make a difference!", screenWidth / 2, 210, 17);
                    if (frameCount % 10 != 0) {
                        graphics.drawImage(pressJoystickImage, screenWidth / 2, screenHeight - 26, 17);
                    }
                } else if (midlet.game.levelComplete) {
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    graphics.setColor(255, 255, 255);
                    graphics.drawImage(midlet.game.backgroundImage, 0, 0, 20);
                    graphics.drawImage(scoresImage, screenWidth / 2, 40, 17);
                    // The score is split into score − timeBonus and timeBonus. For score 350 and
                    // timeBonus 50 the rows read 300, 50 and 350. The leading spaces push each
                    // centred number right of the middle, into a column beside the left-aligned
                    // labels.
                    graphics.drawString("SCORE", 13, 135, 20);
                    graphics.drawString("                         " + (midlet.game.score - midlet.game.timeBonus), screenWidth / 2, 135, 17);
                    graphics.drawString("TIME BONUS", 13, 175, 20);
                    graphics.drawString("                         " + midlet.game.timeBonus, screenWidth / 2, 175, 17);
                    graphics.drawLine(10, 220, screenWidth - 10, 220);
                    graphics.drawLine(10, 221, screenWidth - 10, 221);
                    graphics.drawString("TOTAL", 13, 237, 20);
                    graphics.drawString("                         " + midlet.game.score, screenWidth / 2, 237, 17);
                    if (frameCount % 10 != 0) {
                        graphics.drawImage(pressJoystickImage, screenWidth / 2, screenHeight - 26, 17);
                    }
                }
            }
        }
    }

    /**
     * Game actions used are UP, LEFT, RIGHT, DOWN and FIRE. Keys that map to none of
     * these fall to default, which checks raw key codes.
     */
    public final void keyPressed(int keyCode) {
        // getGameAction's mapping depends on the device, so the keypad branches under default run
        // only for digits the device maps to no game action. A phone that maps 2 to UP handles
        // that key in the UP case instead.
        switch (getGameAction(keyCode)) {
            case UP: {
                if (state.equals("menu")) {
                    // Wraps from the first row to the last: row 0 goes to row 6 in the menu and to
                    // row 3 in the submenu.
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = menuItems.length - 1;
                    }
                } else if (state.equals("submenu")) {
                    --selectedIndex;
                    if (selectedIndex < 0) {
                        selectedIndex = submenuItems.length - 1;
                    }
                } else if (state.equals("setcountry")) {
                    // Moves within the current letter's list, wrapping from the first country to
                    // the last.
                    countryIndex = countryIndex <= 0 ? countryNames[countryGroupIndex].length - 1 : --countryIndex;
                }
                // Held direction for paint's scroll step; keyReleased sets it back to 0.
                if (state.equals("instruction") || state.equals("about") || state.equals("setcountry") || state.equals("wannacompete")) {
                    scrollDirection = 1;
                }
                break;
            }
            case LEFT: {
                if (state.equals("setcountry")) {
                    // The letter wraps between 0 and 25: at 0 the expression adds 25, which gives
                    // 'z'.
                    countryGroupIndex = countryGroupIndex <= 0 ? countryGroupIndex + 25 : --countryGroupIndex;
                }
                // Reset in every state, so countryIndex never points past a shorter list. For
                // example, leaving 'c' (10 entries) at index 9 for 'd' (2 entries) would otherwise
                // index past the end of 'd'.
                countryIndex = 0;
                break;
            }
            case RIGHT: {
                if (state.equals("setcountry")) {
                    // Wraps from 'z' (25) back to 'a' (0); the reset below applies here too.
                    countryGroupIndex = countryGroupIndex >= 25 ? 0 : ++countryGroupIndex;
                }
                countryIndex = 0;
                break;
            }
            case DOWN: {
                if (state.equals("menu")) {
                    selectedIndex++;
                    if (selectedIndex > menuItems.length - 1) {
                        selectedIndex = 0;
                    }
                } else if (state.equals("submenu")) {
                    ++selectedIndex;
                    if (selectedIndex > submenuItems.length - 1) {
                        selectedIndex = 0;
                    }
                } else if (state.equals("setcountry")) {
                    // Wraps from the last country back to the first.
                    countryIndex = countryIndex >= countryNames[countryGroupIndex].length - 1 ? 0 : ++countryIndex;
                }
                if (state.equals("instruction") || state.equals("about") || state.equals("setcountry") || state.equals("wannacompete")) {
                    scrollDirection = 2;
                }
                break;
            }
            case FIRE: {
                if (state.equals("intro")) {
                    try {
                        // Any exception from stopping the player is ignored, so a missing or
                        // stopped player does not keep the user on the intro.
                        midlet.introPlayer.stop();
                    } catch (Exception e) {
                    }
                    // vibrate takes milliseconds; taps in the scroll bands use a shorter 50.
                    midlet.display.vibrate(100);
                    state = "menu";
                    return;
                } else if (state.equals("into_page")) {
                    state = "level_page";
                    midlet.game.gameStarted = 1;
                    return;
                } else {
                    if (state.equals("menu")) {
                        // Row 0 depends on game progress. With no game yet it opens the into_page
                        // story screen; with an unfinished game it shows midlet.game again; with a
                        // finished one (gameOver 1) it resets the level, score and gameOver and
                        // shows into_page. Any other gameOver value does nothing.
                        if (selectedIndex == 0) {
                            midlet.display.vibrate(100);
                            if (midlet.game.gameStarted == 0) {
                                state = "into_page";
                                return;
                            }
                            if (midlet.game.gameStarted == 1) {
                                if (midlet.game.gameOver == 0) {
                                    midlet.display.setCurrent(midlet.game);
                                    return;
                                }
                                if (midlet.game.gameOver != 1) break;
                                state = "into_page";
                                midlet.game.resetLevel();
                                midlet.game.score = 0;
                                midlet.game.gameOver = 0;
                                return;
                            }
                            break;
                        }
                        if (selectedIndex == 1) {
                            midlet.display.vibrate(100);
                            // scrollOffset is zeroed before each scrolling page opens, so the page
                            // starts at its top.
                            scrollOffset = 0;
                            state = "instruction";
                            return;
                        }
                        if (selectedIndex == 2) {
                            midlet.display.vibrate(100);
                            // The label, not soundOn, decides the toggle: "Sound(on)" turns both
                            // to off, and "Sound(off)" turns both to on.
                            if (menuItems[selectedIndex].equals("Sound(on)")) {
                                menuItems[selectedIndex] = "Sound(off)";
                                midlet.game.soundOn = false;
                                return;
                            }
                            if (!menuItems[selectedIndex].equals("Sound(off)")) {
                                break;
                            }
                            menuItems[selectedIndex] = "Sound(on)";
                            midlet.game.soundOn = true;
                            return;
                        }
                        if (selectedIndex == 3) {
                            midlet.display.vibrate(100);
                            state = "topscore";
                            return;
                        }
                        if (selectedIndex == 4) {
                            midlet.display.vibrate(100);
                            scrollOffset = 0;
                            state = "HOF";
                            return;
                        }
                        if (selectedIndex == 5) {
                            midlet.display.vibrate(100);
                            scrollOffset = 0;
                            state = "about";
                            return;
                        }
                        if (selectedIndex != 6) break;
                        midlet.display.vibrate(100);
                        state = "exit";
                        return;
                    }
                    if (state.equals("submenu")) {
                        // Row 0 returns to play; row 1 restarts from level 1 with score 0 and
                        // shows midlet.game at once, leaving state at into_page for the next time
                        // this canvas is shown.
                        if (selectedIndex == 0) {
                            midlet.display.vibrate(100);
                            midlet.display.setCurrent(midlet.game);
                            return;
                        }
                        if (selectedIndex == 1) {
                            midlet.display.vibrate(100);
                            state = "into_page";
                            midlet.game.resetLevel();
                            midlet.game.level = 1;
                            midlet.game.score = 0;
                            midlet.game.gameOver = 0;
                            midlet.display.setCurrent(midlet.game);
                            return;
                        }
                        if (selectedIndex == 2) {
                            midlet.display.vibrate(100);
                            state = "menu";
                            // Reset because the submenu's row would otherwise carry over as a
                            // main-menu row.
                            selectedIndex = 0;
                            return;
                        }
                        if (selectedIndex != 3) break;
                        midlet.display.vibrate(100);
                        state = "exit";
                        return;
                    }
                    if (state.equals("level_page")) {
                        midlet.display.vibrate(100);
                        midlet.display.setCurrent(midlet.game);
                        return;
                    }
                    if (state.equals("levelendtext")) {
                        // The level-end message is followed by the score popup.
                        state = "gamepopup";
                        return;
                    }
                    if (state.equals("setcountry")) {
                        midlet.display.vibrate(100);
                        // Stores the chosen country name on the midlet, then builds a new
                        // CountryPage, runs its init and shows it.
                        midlet.country = countryNames[countryGroupIndex][countryIndex];
                        midlet.countryPage = new CountryPage(midlet);
                        midlet.countryPage.init();
                        midlet.display.setCurrent(midlet.countryPage);
                        return;
                    }
                    if (state.equals("gamepopup")) {
                        midlet.display.vibrate(100);
                        // A failed level ends the game through endGame. A completed one moves to
                        // the next level, calls endGame once level 6 is reached, resets the level
                        // and sets the new time limit: 120 for level 2, 200 for 3, and 90 for 4
                        // and 5. Example: completing level 2 leads to level 3 with a limit of 200.
                        // For level 6 no case matches and the limit is left unchanged.
                        if (midlet.game.levelFailed) {
                            midlet.game.endGame();
                            return;
                        }
                        if (midlet.game.levelComplete) {
                            state = "level_page";
                            ++midlet.game.level;
                            if (midlet.game.level == 6) {
                                midlet.game.endGame();
                            }
                            midlet.game.resetLevel();
                            switch (midlet.game.level) {
                                case 1: {
                                    midlet.game.timeLimit = 90;
                                    return;
                                }
                                case 2: {
                                    midlet.game.timeLimit = 120;
                                    return;
                                }
                                case 3: {
                                    midlet.game.timeLimit = 200;
                                    return;
                                }
                                case 4: {
                                    midlet.game.timeLimit = 90;
                                    return;
                                }
                                case 5: {
                                    midlet.game.timeLimit = 90;
                                    return;
                                }
                            }
                        }
                    }
                    break;
                }
            }
            default: {
                // soft keys and numeric keypad
                if (keyCode == -6 || keyCode == KEY_STAR || keyCode == -21 || keyCode == 21) {
                    if (state.equals("exit")) {
                        quitGame();
                    }
                    if (state.equals("HOF")) {
                        midlet.globalScorePage = new GlobalScorePage(midlet);
                        midlet.display.setCurrent(midlet.globalScorePage);
                    } else if (state.equals("wannacompete")) {
                        midlet.competePage = new CompetePage(midlet);
                        midlet.display.setCurrent(midlet.competePage);
                    }
                } else if (keyCode == -7 || keyCode == KEY_POUND || keyCode == -22 || keyCode == 22) {
                    // The right soft key returns to the menu from these seven states and does
                    // nothing in the others.
                    if (state.equals("instruction") || state.equals("exit") || state.equals("topscore") || state.equals("wannacompete") || state.equals("HOF") || state.equals("about") || state.equals("setcountry")) {
                        state = "menu";
                        return;
                    }
                }
                // Nested keypad tests: the innermost block handles 8 (down), and the code after
                // each closing brace handles the key tested by the enclosing if, in turn 6
                // (right), 5 (select), 4 (left) and finally 2 (up).
                if (keyCode != KEY_NUM2) {
                    if (keyCode != KEY_NUM4) {
                        if (keyCode != KEY_NUM5) {
                            if (keyCode != KEY_NUM6) {
                                if (keyCode != KEY_NUM8) break;
                                // Keypad 8 repeats the DOWN case.
                                if (state.equals("menu")) {
                                    ++selectedIndex;
                                    if (selectedIndex > menuItems.length - 1) {
                                        selectedIndex = 0;
                                    }
                                } else if (state.equals("submenu")) {
                                    ++selectedIndex;
                                    if (selectedIndex > submenuItems.length - 1) {
                                        selectedIndex = 0;
                                    }
                                } else if (state.equals("setcountry")) {
                                    countryIndex = countryIndex >= countryNames[countryGroupIndex].length - 1 ? 0 : ++countryIndex;
                                }
                                if (state.equals("instruction") || state.equals("about") || state.equals("setcountry") || state.equals("wannacompete")) {
                                    scrollDirection = 2;
                                }
                                break;
                            }
                            // Keypad 6 repeats RIGHT, including the countryIndex reset in every
                            // state.
                            if (state.equals("setcountry")) {
                                countryGroupIndex = countryGroupIndex >= 25 ? 0 : ++countryGroupIndex;
                            }
                            countryIndex = 0;
                            return;
                        }
                        // Keypad 5 follows the FIRE actions without vibrating. From the menu it
                        // sets gameStarted to 1 as soon as into_page opens, and in gamepopup a
                        // completed level goes to levelendtext instead of straight to level_page.
                        if (state.equals("intro")) {
                            state = "menu";
                            return;
                        }
                        if (state.equals("menu")) {
                            if (selectedIndex == 0) {
                                if (midlet.game.gameStarted == 0) {
                                    state = "into_page";
                                    midlet.game.gameStarted = 1;
                                    return;
                                }
                                if (midlet.game.gameStarted == 1) {
                                    if (midlet.game.gameOver == 0) {
                                        midlet.display.setCurrent(midlet.game);
                                        return;
                                    }
                                    if (midlet.game.gameOver != 1) break;
                                    state = "into_page";
                                    midlet.game.resetLevel();
                                    midlet.game.score = 0;
                                    midlet.game.gameOver = 0;
                                    return;
                                }
                                break;
                            }
                            if (selectedIndex == 1) {
                                scrollOffset = 0;
                                state = "instruction";
                                return;
                            }
                            if (selectedIndex == 2) {
                                if (menuItems[selectedIndex].equals("Sound(on)")) {
                                    menuItems[selectedIndex] = "Sound(off)";
                                    midlet.game.soundOn = false;
                                    return;
                                }
                                if (!menuItems[selectedIndex].equals("Sound(off)")) {
                                    break;
                                }
                                menuItems[selectedIndex] = "Sound(on)";
                                midlet.game.soundOn = true;
                                return;
                            }
                            if (selectedIndex == 3) {
                                state = "topscore";
                                return;
                            }
                            if (selectedIndex == 4) {
                                scrollOffset = 0;
                                state = "HOF";
                                return;
                            }
                            if (selectedIndex == 5) {
                                scrollOffset = 0;
                                state = "about";
                                return;
                            }
                            if (selectedIndex != 6) break;
                            state = "exit";
                            return;
                        }
                        if (state.equals("submenu")) {
                            if (selectedIndex == 0) {
                                midlet.display.setCurrent(midlet.game);
                                return;
                            }
                            if (selectedIndex == 1) {
                                state = "into_page";
                                midlet.game.resetLevel();
                                midlet.game.level = 1;
                                midlet.game.score = 0;
                                midlet.game.gameOver = 0;
                                midlet.display.setCurrent(midlet.game);
                                return;
                            }
                            if (selectedIndex == 2) {
                                state = "menu";
                                selectedIndex = 0;
                                return;
                            }
                            if (selectedIndex != 3) break;
                            state = "exit";
                            return;
                        }
                        if (state.equals("level_page")) {
                            midlet.display.setCurrent(midlet.game);
                            return;
                        }
                        if (state.equals("gamepopup")) {
                            if (midlet.game.levelFailed) {
                                midlet.game.endGame();
                                return;
                            }
                            if (midlet.game.levelComplete) {
                                state = "levelendtext";
                                return;
                            }
                            break;
                        }
                        if (state.equals("setcountry")) {
                            midlet.country = countryNames[countryGroupIndex][countryIndex];
                            midlet.countryPage = new CountryPage(midlet);
                            midlet.countryPage.init();
                            midlet.display.setCurrent(midlet.countryPage);
                            return;
                        }
                        break;
                    }
                    // Keypad 4 repeats LEFT.
                    if (state.equals("setcountry")) {
                        countryGroupIndex = countryGroupIndex <= 0 ? countryGroupIndex + 25 : --countryGroupIndex;
                    }
                    countryIndex = 0;
                    return;
                }
                // Keypad 2 repeats UP.
                if (state.equals("menu")) {
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = menuItems.length - 1;
                    }
                } else if (state.equals("submenu")) {
                    --selectedIndex;
                    if (selectedIndex < 0) {
                        selectedIndex = submenuItems.length - 1;
                    }
                } else if (state.equals("setcountry")) {
                    countryIndex = countryIndex <= 0 ? countryNames[countryGroupIndex].length - 1 : --countryIndex;
                }
                if (state.equals("instruction") || state.equals("about") || state.equals("setcountry") || state.equals("wannacompete")) {
                    scrollDirection = 1;
                }
            }
        }
    }

    /**
     * On a touch screen a tap both selects and activates. Every test uses strict bounds, so a tap
     * on a band's edge pixel or on the canvas border does nothing.
     */
    public final void pointerPressed(int x, int y) {
        if (x <= 0 || x >= screenWidth || y <= 0 || y >= screenHeight) {
            return;
        }
        if (state.equals("intro")) {
            try {
                midlet.introPlayer.stop();
            } catch (Exception e) {
            }
            state = "menu";
            midlet.display.vibrate(100);
            return;
        } else if (state.equals("into_page")) {
            if (x > 0 && x < screenWidth && y > 0 && y < screenHeight) {
                midlet.display.vibrate(100);
                state = "level_page";
                midlet.game.gameStarted = 1;
            }
        } else if (state.equals("menu")) {
            // Menu bands are y 81–110, 113–135, 138–164, 168–196, 199–223, 226–251 and 254–276 for
            // rows 0 to 6. Taps in the gaps, such as y 111 and 112 or 165 to 167, select nothing.
            if (x > 0 && x < screenWidth && y > 80 && y < 111) {
                selectedIndex = 0;
                midlet.display.vibrate(100);
                if (midlet.game.gameStarted == 0) {
                    state = "into_page";
                    midlet.game.gameStarted = 1;
                } else if (midlet.game.gameStarted == 1) {
                    if (midlet.game.gameOver == 0) {
                        midlet.display.setCurrent(midlet.game);
                    } else if (midlet.game.gameOver == 1) {
                        state = "into_page";
                        midlet.game.resetLevel();
                        midlet.game.score = 0;
                        midlet.game.gameOver = 0;
                    }
                }
            } else if (x > 0 && x < screenWidth && y > 112 && y < 136) {
                selectedIndex = 1;
                midlet.display.vibrate(100);
                scrollOffset = 0;
                state = "instruction";
                return;
            } else if (x > 0 && x < screenWidth && y > 137 && y < 165) {
                selectedIndex = 2;
                midlet.display.vibrate(100);
                // Same label-driven sound toggle as the key path.
                if (menuItems[selectedIndex].equals("Sound(on)")) {
                    menuItems[selectedIndex] = "Sound(off)";
                    midlet.game.soundOn = false;
                    return;
                } else {
                    if (menuItems[selectedIndex].equals("Sound(off)")) {
                        menuItems[selectedIndex] = "Sound(on)";
                        midlet.game.soundOn = true;
                        return;
                    }
                }
            } else if (x > 0 && x < screenWidth && y > 167 && y < 197) {
                selectedIndex = 3;
                midlet.display.vibrate(100);
                state = "topscore";
                return;
            } else if (x > 0 && x < screenWidth && y > 198 && y < 224) {
                selectedIndex = 4;
                midlet.display.vibrate(100);
                scrollOffset = 0;
                state = "HOF";
                return;
            } else if (x > 0 && x < screenWidth && y > 225 && y < 252) {
                selectedIndex = 5;
                midlet.display.vibrate(100);
                scrollOffset = 0;
                state = "about";
                return;
            } else if (x > 0 && x < screenWidth && y > 253 && y < 277) {
                selectedIndex = 6;
                midlet.display.vibrate(100);
                state = "exit";
                return;
            }
        } else if (state.equals("submenu")) {
            // Submenu bands are y 86–112, 115–139, 143–163 and 166–189. They are tested as
            // separate ifs rather than else-if, which works because the bands do not overlap.
            if (x > 0 && x < screenWidth && y > 85 && y < 113) {
                selectedIndex = 0;
                midlet.display.vibrate(100);
                midlet.display.setCurrent(midlet.game);
            }
            if (x > 0 && x < screenWidth && y > 114 && y < 140) {
                selectedIndex = 1;
                state = "into_page";
                midlet.display.vibrate(100);
                midlet.game.resetLevel();
                midlet.game.level = 1;
                midlet.game.score = 0;
                midlet.game.gameOver = 0;
            }
            if (x > 0 && x < screenWidth && y > 142 && y < 164) {
                // selectedIndex is set to 2 and then to 0, so the main menu opens on its first
                // row.
                selectedIndex = 2;
                midlet.display.vibrate(100);
                state = "menu";
                selectedIndex = 0;
            }
            if (x > 0 && x < screenWidth && y > 165 && y < 190) {
                selectedIndex = 3;
                midlet.display.vibrate(100);
                state = "exit";
                return;
            }
        } else if (state.equals("exit")) {
            // No is the lower right (x from 122, y from 289) and Yes is the lower left (x up to
            // 118, y from 291); Yes quits at once.
            if (x > screenWidth - 119 && x < screenWidth && y > screenHeight - 32 && y < screenHeight) {
                midlet.display.vibrate(100);
                state = "menu";
            }
            if (x > 0 && x < 119 && y > screenHeight - 30 && y < screenHeight) {
                midlet.display.vibrate(100);
                quitGame();
                return;
            }
        } else if (state.equals("level_page")) {
            if (x > 0 && x < screenWidth && y > 0 && y < screenHeight) {
                midlet.display.vibrate(100);
                midlet.display.setCurrent(midlet.game);
                return;
            }
        } else if (state.equals("levelendtext")) {
            if (x > 0 && x < screenWidth && y > 0 && y < screenHeight) {
                midlet.display.vibrate(100);
                state = "gamepopup";
                return;
            }
        } else if (!state.equals("instruction") && !state.equals("topscore") && !state.equals("about") && (!state.equals("wannacompete") && !state.equals("HOF") || x < 92 && y > screenHeight - 23)) {
            if (state.equals("HOF")) {
                if (x > 0 && x < 92 && y > screenHeight - 23 && y < screenHeight) {
                    midlet.display.vibrate(100);
                    midlet.globalScorePage = new GlobalScorePage(midlet);
                    midlet.display.setCurrent(midlet.globalScorePage);
                    return;
                }
            } else if (state.equals("wannacompete")) {
                if (x > 0 && x < 92 && y > screenHeight - 23 && y < screenHeight) {
                    midlet.display.vibrate(100);
                    midlet.competePage = new CompetePage(midlet);
                    midlet.display.setCurrent(midlet.competePage);
                    return;
                }
            } else if (state.equals("setcountry")) {
                // Any tap confirms the highlighted country; taps do not move the letter or country
                // selection.
                midlet.display.vibrate(100);
                midlet.country = countryNames[countryGroupIndex][countryIndex];
                midlet.countryPage = new CountryPage(midlet);
                midlet.countryPage.init();
                midlet.display.setCurrent(midlet.countryPage);
                return;
            } else if (state.equals("gamepopup")) {
                // Same as FIRE: a completed level goes straight to level_page with the next
                // level's time limit.
                if (midlet.game.levelFailed) {
                    midlet.display.vibrate(100);
                    midlet.game.endGame();
                    return;
                }
                if (midlet.game.levelComplete) {
                    midlet.display.vibrate(100);
                    state = "level_page";
                    ++midlet.game.level;
                    if (midlet.game.level == 6) {
                        midlet.game.endGame();
                    }
                    midlet.game.resetLevel();
                    switch (midlet.game.level) {
                        case 1: {
                            midlet.game.timeLimit = 90;
                            break;
                        }
                        case 2: {
                            midlet.game.timeLimit = 120;
                            break;
                        }
                        case 3: {
                            midlet.game.timeLimit = 200;
                            break;
                        }
                        case 4: {
                            midlet.game.timeLimit = 90;
                            break;
                        }
                        case 5: {
                            midlet.game.timeLimit = 90;
                            break;
                        }
                    }
                }
            }
        } else {
            // back soft key, then the scroll areas below and above the text
            if (x > screenWidth - 92 && x < screenWidth && y > screenHeight - 23 && y < screenHeight) {
                midlet.display.vibrate(100);
                state = "menu";
            }
            // The Back test has no return, so a tap at x 149–179 in the bottom 22 rows hits both
            // areas: state becomes menu and scrollDirection is set too.
            if (x > 60 && x < screenWidth - 60 && y > screenHeight - 40 && y < screenHeight) {
                scrollDirection = 2;
                midlet.display.vibrate(50);
            }
            // The upper band covers y 31–129 between x 61 and 179. Its direction stays set until
            // pointerReleased clears it.
            if (x > 60 && x < screenWidth - 60 && y > 30 && y < 130) {
                scrollDirection = 1;
                midlet.display.vibrate(50);
                return;
            }
        }
    }

    /**
     * Scrolling stops only when the finger lifts inside one of the two scroll bands from
     * pointerPressed. A release anywhere else leaves scrollDirection set, and paint keeps
     * scrolling until the offset reaches its limit.
     */
    public final void pointerReleased(int x, int y) {
        if (x <= 0 || x >= screenWidth || y <= 0 || y >= screenHeight) {
            return;
        }

        if (state.equals("instruction") || state.equals("about") || state.equals("setcountry") || state.equals("wannacompete")) {
            if (x > 60 && x < screenWidth - 60 && y > screenHeight - 40 && y < screenHeight) {
                scrollDirection = 0;
            }
            if (x > 60 && x < screenWidth - 60 && y > 30 && y < 130) {
                scrollDirection = 0;
            }
        }
    }

    /**
     * Clears the held scroll direction when UP or DOWN is released in one of the four scrolling
     * states; keypad 2 and 8 do the same when the device maps them to no game action. Other
     * releases do nothing.
     */
    public final void keyReleased(int keyCode) {
        switch (getGameAction(keyCode)) {
            case -3:
            case 52: {
                break;
            }
            case UP: {
                if (state.equals("instruction") || state.equals("about") || state.equals("setcountry") || state.equals("wannacompete")) {
                    scrollDirection = 0;
                }
                break;
            }
            case FIRE: {
                break;
            }
            case DOWN: {
                if (state.equals("instruction") || state.equals("about") || state.equals("setcountry") || state.equals("wannacompete")) {
                    scrollDirection = 0;
                }
                break;
            }
            case LEFT: {
                break;
            }
            default: {
                if (keyCode == KEY_NUM2) {
                    if (state.equals("instruction") || state.equals("about") || state.equals("setcountry") || state.equals("wannacompete")) {
                        scrollDirection = 0;
                    }
                } else if (keyCode == KEY_NUM8 && (state.equals("instruction") || state.equals("about") || state.equals("setcountry") || state.equals("wannacompete"))) {
                    scrollDirection = 0;
                }
            }
        }
    }

    /**
     * destroyApp runs the midlet's own cleanup first, because notifyDestroyed only tells the
     * platform the midlet has finished, and the platform does not call destroyApp after it.
     */
    private void quitGame() {
        midlet.destroyApp(false);
        midlet.notifyDestroyed();
    }
}
