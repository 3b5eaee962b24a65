package com.valteto;

public final class R {
    public static final class array {
        public static final int inchannels_labels=0x7f060002;
        public static final int inchannels_values=0x7f060003;
        public static final int outchannels_labels=0x7f060004;
        public static final int outchannels_values=0x7f060005;
        public static final int srate_labels=0x7f060000;
        public static final int srate_values=0x7f060001;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090000;
        public static final int activity_vertical_margin=0x7f090001;
    }
    public static final class drawable {
        public static final int delayknapp=0x7f020000;
        public static final int delete=0x7f020001;
        public static final int drawer=0x7f020002;
        public static final int ejintryckt=0x7f020003;
        public static final int emptypixel=0x7f020004;
        public static final int handle=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int ikon=0x7f020007;
        public static final int intryckt=0x7f020008;
        public static final int knapp1=0x7f020009;
        public static final int knapp2=0x7f02000a;
        public static final int knapp3=0x7f02000b;
        public static final int rec_in=0x7f02000c;
        public static final int rec_ut=0x7f02000d;
        public static final int sampler=0x7f02000e;
        public static final int sampler_hold_in=0x7f02000f;
        public static final int sampler_hold_ut=0x7f020010;
        public static final int save=0x7f020011;
        public static final int synth=0x7f020012;
        public static final int synth_hold_in=0x7f020013;
        public static final int synth_hold_ut=0x7f020014;
    }
    public static final class id {
        public static final int Corrosion=0x7f0b0002;
        public static final int Feedback=0x7f0b0010;
        public static final int HoldSampler=0x7f0b0009;
        public static final int HoldSynth=0x7f0b0006;
        public static final int Mix=0x7f0b0011;
        public static final int Oxide=0x7f0b0001;
        public static final int PresetName=0x7f0b0015;
        public static final int RecordButton=0x7f0b0008;
        public static final int Rust=0x7f0b0000;
        public static final int SamplerButtons=0x7f0b0007;
        public static final int SlidePanelHandle=0x7f0b000e;
        public static final int SynthButtons=0x7f0b0004;
        public static final int SynthToggle=0x7f0b0005;
        public static final int Time=0x7f0b000f;
        public static final int action_settings=0x7f0b0016;
        public static final int content=0x7f0b000d;
        public static final int deletePres=0x7f0b0014;
        public static final int effectsSlider=0x7f0b000c;
        public static final int instrumentPanel=0x7f0b000a;
        public static final int keys=0x7f0b000b;
        public static final int presets=0x7f0b0012;
        public static final int savePres=0x7f0b0013;
        public static final int textView1=0x7f0b0003;
    }
    public static final class layout {
        public static final int activity_synth=0x7f030000;
        public static final int dialog_preset=0x7f030001;
    }
    public static final class menu {
        public static final int valteto=0x7f0a0000;
    }
    public static final class raw {
        public static final int extra_abs=0x7f050000;
        public static final int silence=0x7f050001;
        public static final int skrot=0x7f050002;
    }
    public static final class string {
        public static final int action_settings=0x7f07000c;
        public static final int app_name=0x7f07000b;
        public static final int cancelbutton=0x7f07001a;
        public static final int delete_dialog=0x7f070018;
        public static final int delete_preset=0x7f07001c;
        public static final int handle=0x7f070011;
        public static final int hold_sampler_push=0x7f070015;
        public static final int hold_synth_push=0x7f070016;
        public static final int playbutton=0x7f07000f;
        public static final int pref_key_inchannels=0x7f070005;
        public static final int pref_key_outchannels=0x7f070008;
        public static final int pref_key_srate=0x7f070002;
        public static final int pref_sum=0x7f070001;
        public static final int pref_sum_inchannels=0x7f070007;
        public static final int pref_sum_outchannels=0x7f07000a;
        public static final int pref_sum_srate=0x7f070004;
        public static final int pref_title=0x7f070000;
        public static final int pref_title_inchannels=0x7f070006;
        public static final int pref_title_outchannels=0x7f070009;
        public static final int pref_title_srate=0x7f070003;
        public static final int recordbutton=0x7f07000d;
        public static final int save_dialog=0x7f070017;
        public static final int save_preset=0x7f07001b;
        public static final int savebutton=0x7f070019;
        public static final int start_recording=0x7f070014;
        public static final int stopbutton=0x7f07000e;
        public static final int toggle_sampler_on=0x7f070013;
        public static final int toggle_synth_on=0x7f070012;
        public static final int wah=0x7f070010;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080001;
        public static final int AppTheme=0x7f080002;
        public static final int DisableSoundEffects=0x7f080000;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
