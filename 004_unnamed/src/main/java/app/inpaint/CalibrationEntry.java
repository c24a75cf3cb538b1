package app.inpaint;

public class CalibrationEntry {
}
