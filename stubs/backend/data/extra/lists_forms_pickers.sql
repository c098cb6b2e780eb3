-- Form side of lists and forms: the lead's meeting time (the form's time picker, lists_forms_pickers.json)
ALTER TABLE MeetingLead ADD COLUMN MeetTime TEXT;
